/*
 * Gson type token describing a single ChainBean for deserialization.
 */
package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.ChainBean

private class CurrentChainTypeToken : TypeToken<ChainBean>()
