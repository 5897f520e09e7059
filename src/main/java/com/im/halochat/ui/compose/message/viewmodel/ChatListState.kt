/*
 * Holds the chat list screen's UI state, which wraps a single ChatState value.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.base.IUiState

data class ChatListState(
    val chatState: ChatState,
) : IUiState
