/*
 * Captures WalletAccountBean as a Gson TypeToken, the same type as SynAccountWalletAccountToken3.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean

class SynAccountWalletAccountToken2 : TypeToken<WalletAccountBean>()
