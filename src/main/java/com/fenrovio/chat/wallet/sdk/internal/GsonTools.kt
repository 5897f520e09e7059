/*
 * Converts between JSON text and objects with Gson, logging parse failures under one tag and
 * returning null instead of throwing.
 */
package com.fenrovio.chat.wallet.sdk.internal

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import java.lang.reflect.Type

internal object GsonTools {
    const val TAG = "HaloWalletGson"

    inline fun <reified T> parse(json: String?): T? {
        return try {
            // The anonymous TypeToken subclass keeps T's full generic type, such as List<String>,
            // which erasure would otherwise lose.
            JsonUtil.toBean(json, object : TypeToken<T>() {}.type)
        } catch (error: Exception) {
            Log.e(TAG, "parse error: ${error.message}")
            null
        }
    }

    fun <T> toBean(jsonStr: String?, typeOfT: Type): T? {
        // Null or empty input returns null without calling Gson.
        if(!jsonStr.isNullOrEmpty()){
            return try {
                GsonBuilder().create().fromJson(jsonStr, typeOfT)
            } catch (error: Exception) {
                Log.e(TAG, "parse error: ${error.message}")
                null
            }
        }
        return null
    }

    fun toJson(any: Any?): String {
        // Gson writes a null argument as the text "null".
        return GsonBuilder().create().toJson(any)
    }

}
