/*
 * Wraps one shared Gson instance to turn any object into JSON and to parse a JSON array into a
 * mutable list of a given element class.
 */
package com.quick.base.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtil {

    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    fun <T> toList(json: String?, cls: Class<T>): MutableList<T> {
        if (json.isNullOrEmpty()) return mutableListOf()
        val type = TypeToken.getParameterized(MutableList::class.java, cls).type
        // The JSON literal null parses to null, which becomes an empty list.
        return gson.fromJson<MutableList<T>>(json, type) ?: mutableListOf()
    }
}
