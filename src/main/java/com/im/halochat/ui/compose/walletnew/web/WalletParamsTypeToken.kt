/*
 * Subclassing TypeToken gives Gson the WalletParams type when deserializing JSON.
 */
package com.im.halochat.ui.compose.walletnew.web

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.WalletParams

class WalletParamsTypeToken : TypeToken<WalletParams>()
