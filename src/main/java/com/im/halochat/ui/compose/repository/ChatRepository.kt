/*
 * Broadcasts chat events to whoever is collecting events; a cleared chat history is sent with the
 * id of that chat.
 */
package com.im.halochat.ui.compose.repository

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

sealed class ChatEvent {
    // 某个会话的聊天记录已清空
    data class ChatHistoryCleared(val chatId: String) : ChatEvent()
}

/**
 * 聊天 Repository，通过 [events] 共享聊天页的事件。
 */
object ChatRepository {

    /**
     * No replay, so late collectors miss earlier events; with 64 buffered slots, overflow drops
     * the oldest instead of suspending emit.
     */
    private val _events = MutableSharedFlow<ChatEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val events: SharedFlow<ChatEvent> = _events

    suspend fun notifyChatHistoryCleared(chatId: String) {
        _events.emit(ChatEvent.ChatHistoryCleared(chatId))
    }
}
