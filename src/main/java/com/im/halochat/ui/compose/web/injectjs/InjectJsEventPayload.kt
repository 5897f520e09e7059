/*
 * Describes an event pushed to the page and serializes it as a JSON object string, leaving out the
 * data key when data is null.
 */
package com.im.halochat.ui.compose.web.injectjs

import org.json.JSONObject

data class InjectJsEventPayload(
    val eventName: String,
    val chainType: String,
    val data: Any? = null
) {
    fun toJsonString(): String {
        val json = JSONObject()
        json.put("eventName", eventName)
        json.put("chainType", chainType)
        if (data != null) {
            json.put("data", data)
        }
        return json.toString()
    }
}
