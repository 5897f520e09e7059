/*
 * Listens to chat events and empties the view model's current messages when history is cleared for
 * its own chat.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.compose.repository.ChatEvent

import kotlinx.coroutines.flow.FlowCollector

internal class ChatHistoryClearedCollector(
    private val viewModel: BaseChatViewModel
) : FlowCollector<ChatEvent> {

    override suspend fun emit(value: ChatEvent) {
        // Events of other kinds, or for other chat ids, are ignored.
        if (value is ChatEvent.ChatHistoryCleared && value.chatId == viewModel.chat_id) {
            viewModel.clearCurrentMessages()
        }
    }
}
