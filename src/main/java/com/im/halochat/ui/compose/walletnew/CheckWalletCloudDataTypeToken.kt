package com.im.halochat.ui.compose.walletnew

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean

/**
 * mergeWalletFromCloud 中解析 WalletAccountBean 用的 TypeToken
 */
class CheckWalletCloudDataTypeToken : TypeToken<WalletAccountBean>()
