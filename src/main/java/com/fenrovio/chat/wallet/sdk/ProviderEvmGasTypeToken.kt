/*
 * Captures GasResult as a Gson type token for deserialization.
 */
package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.GasResult

internal open class ProviderEvmGasTypeToken : TypeToken<GasResult>()
