package com.im.halochat.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * JSON to and from beans with the app's shared Gson (JSONUtil's: a field whose value doesn't fit its type comes
 * back null, e.g. a 0/1 flag read into a Boolean). The parse functions give null for null, blank or unparsable
 * text instead of throwing.
 */
object GsonTools {

    val gson: Gson = JSONUtil.gson

    fun toJson(any: Any?): String = gson.toJson(any)

    inline fun <reified T> parse(json: String?): T? = changeGsonToBean(json, object : TypeToken<T>() {}.type)

    inline fun <reified T> parseResponseBean(json: String?): T? = parse<T>(json)

    inline fun <reified T> parseResponseBean2(json: String?): T? = parse<T>(json)

    fun <T> changeGsonToBean(json: String?, type: Type): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            LogUtil.e("GsonTools", "parse failed: ${e.message}")
            null
        }
    }
}
