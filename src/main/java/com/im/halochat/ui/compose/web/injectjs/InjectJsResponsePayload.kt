/*
 * Turns a response into the JSON string sent back for a request, always writing id and code.
 */
package com.im.halochat.ui.compose.web.injectjs

import org.json.JSONObject

data class InjectJsResponsePayload(
    val id: String,
    val code: Int,
    val data: Any? = null,
    val message: String? = null
) {
    fun toJsonString(): String = JSONObject().apply {
        put("id", id)
        put("code", code)
        // Null data is left out of the JSON, and a null or blank message is left out too.
        data?.let { put("data", it) }
        if (!message.isNullOrBlank()) {
            put("message", message)
        }
    }.toString()
}
