/*
 * Gson type token for a LinkedHashMap from String keys to ChainBean lists.
 */
package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.ChainBean

import java.util.LinkedHashMap

internal open class PersistedChainListTypeToken: TypeToken<LinkedHashMap<String, List<ChainBean>>>()
