package com.im.halochat.ui.compose.walletnew

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.CheckWalletBean

/**
 * mergeWalletFromCloud 中解析 CheckWalletBean 用的 TypeToken
 */
class CheckWalletTypeToken : TypeToken<CheckWalletBean>()
