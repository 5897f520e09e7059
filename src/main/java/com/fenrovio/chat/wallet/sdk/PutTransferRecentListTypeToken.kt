/*
 * Gson type token for a mutable map from String to mutable String lists.
 */
package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken

internal open class PutTransferRecentListTypeToken: TypeToken<MutableMap<String,
    MutableList<String>>>()
