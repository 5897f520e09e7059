/*
 * Wraps a JSON string of chat history messages and turns it into a list of ChatHistoryMessage
 * beans on first request.
 */
package com.im.halochat.sdk.bean

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.utils.JSONUtil

data class GutMultiSelectedMessagesResult(val messages: String = "") {

    /**
     * Because it is declared in the class body, this cache is left out of equals, hashCode and
     * copy.
     */
    private var chatHistory: List<ChatHistoryMessage>? = null

    // Parses the JSON messages once and caches the result; parse failures yield an empty list.
    fun getChatHistoryBean(): List<ChatHistoryMessage> {
        return if (chatHistory == null) {
            val parsed: List<ChatHistoryMessage>? = try {
                // TypeToken keeps the generic element type at runtime so the parser can build
                // typed list items.
                val type = object : TypeToken<List<ChatHistoryMessage>>() {}.type
                JSONUtil.toBean(messages, type) as List<ChatHistoryMessage>?
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            // Storing an empty list instead of null means a failed parse is not retried on later
            // calls.
            chatHistory = parsed ?: emptyList()
            chatHistory as List<ChatHistoryMessage>
        } else {
            chatHistory as List<ChatHistoryMessage>
        }
    }

}
