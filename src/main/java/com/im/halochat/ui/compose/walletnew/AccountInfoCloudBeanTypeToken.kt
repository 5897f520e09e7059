package com.im.halochat.ui.compose.walletnew

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.CloudBean

/**
 * mergeWalletFromCloud 中解析 CloudBean 用的 TypeToken
 */
class AccountInfoCloudBeanTypeToken : TypeToken<CloudBean>()
