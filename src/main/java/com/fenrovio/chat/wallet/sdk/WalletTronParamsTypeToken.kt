/*
 * Captures WalletTronParams as a Gson type token for deserialization.
 */
package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.WalletTronParams

internal open class WalletTronParamsTypeToken : TypeToken<WalletTronParams>()
