/*
 * Captures WalletParams as a Gson type token for deserialization.
 */
package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.WalletParams

internal open class WalletParamsTypeToken : TypeToken<WalletParams>()
