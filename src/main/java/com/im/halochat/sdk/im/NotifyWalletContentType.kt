/*
 * TypeToken giving Gson the wallet model WalletContentBean to build.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.WalletContentBean

class NotifyWalletContentType : TypeToken<WalletContentBean>()
