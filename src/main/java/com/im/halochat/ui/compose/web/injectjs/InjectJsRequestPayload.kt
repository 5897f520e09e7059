/*
 * Parses a raw JSON request string into a typed payload, and rejects any request whose id,
 * chainType or methodName is missing or blank.
 */
package com.im.halochat.ui.compose.web.injectjs

import org.json.JSONObject

data class InjectJsRequestPayload(
    val id: String,
    val chainType: String,
    val methodName: String,
    val params: Any? = null
) {
    companion object {
        fun fromJson(rawJson: String): InjectJsRequestPayload {
            val json = JSONObject(rawJson)
            val id = json.optString("id")
            // optString gives an empty string for an absent key, so require throws
            // IllegalArgumentException for missing and blank values alike.
            require(id.isNotBlank()) { "id is required" }

            val chainType = json.optString("chainType")
            require(chainType.isNotBlank()) { "chainType is required" }

            val methodName = json.optString("methodName")
            require(methodName.isNotBlank()) { "methodName is required" }

            return InjectJsRequestPayload(
                id = id,
                chainType = chainType,
                methodName = methodName,
                params = json.opt("params").normalizeJsonValue()
            )
        }
    }
}
