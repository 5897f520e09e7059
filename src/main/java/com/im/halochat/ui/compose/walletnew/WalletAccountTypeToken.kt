/*
 * A Gson TypeToken for WalletAccountBean, for APIs that take a type token.
 */
package com.im.halochat.ui.compose.walletnew

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean

class WalletAccountTypeToken : TypeToken<WalletAccountBean>()
