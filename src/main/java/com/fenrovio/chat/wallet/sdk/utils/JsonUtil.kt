package com.fenrovio.chat.wallet.sdk.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

/**
 * Gson helpers of the wallet SDK. toBean throws on malformed JSON; callers catch it.
 */
object JsonUtil {

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * Null or empty input gives null.
     */
    fun <T> toBean(json: String?, type: Type): T? {
        if (json.isNullOrEmpty()) return null
        return gson.fromJson(json, type)
    }

    fun toJson(any: Any?): String = gson.toJson(any)
}
