/*
 * Builds a collector for session events that replaces the recent chats with the first five
 * sessions of each session response.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.ui.compose.repository.SessionEvent

import kotlinx.coroutines.flow.FlowCollector

private fun GlobalSearchViewModel.recentChatsCollector() = FlowCollector<SessionEvent> { event ->
    when (event) {
        is SessionEvent.SessionResponse -> {
            // 清空已有，插入新会话
            _recentChats.clear()
            // A list shorter than five is kept whole; every other event type is ignored.
            _recentChats.addAll(event.list.take(5))
        }

        else -> Unit
    }
}
