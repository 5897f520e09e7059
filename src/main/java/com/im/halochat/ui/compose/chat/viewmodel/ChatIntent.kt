/*
 * Declares the chat screen's intents, currently only an idle one.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.base.IUiIntent

sealed class ChatIntent : IUiIntent {
    data object IDLE : ChatIntent()
}
