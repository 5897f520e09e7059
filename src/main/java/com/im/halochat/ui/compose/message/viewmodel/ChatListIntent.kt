/*
 * Declares the intents the chat list view model accepts, and IDLE is the only one declared.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.base.IUiIntent

sealed class ChatListIntent : IUiIntent {
    data object IDLE : ChatListIntent()
}
