/*
 * Holds a chat history summary whose messages arrive as one JSON string, decoded on demand into
 * ChatHistoryMessage objects.
 */
package com.im.halochat.sdk.bean

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.utils.JSONUtil

data class ChatHistoryBean(
    val message_count: Int = 0,
    val preview_messages: List<ChatHistoryMessage>? = null,
    val messages: String? = null,
    val file_id: String = ""
) {
    /**
     * This sits outside the constructor, so equals, hashCode and copy ignore it, and a copied bean
     * starts unparsed.
     */
    private var _messageList: List<ChatHistoryMessage>? = null

    // Parses the messages JSON once and caches the result
    fun getMessageList(): List<ChatHistoryMessage> {
        return _messageList ?: run {
            val parsed: Any? = try {
                val type = object : TypeToken<List<ChatHistoryMessage>>() {}.type
                JSONUtil.toBean(messages, type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            @Suppress("UNCHECKED_CAST")
            val parsedList = (parsed as List<ChatHistoryMessage>?) ?: emptyList()
            _messageList = parsedList
            parsedList
        }
    }
}
