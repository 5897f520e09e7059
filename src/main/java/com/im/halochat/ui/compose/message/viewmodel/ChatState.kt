/*
 * Models the chat list loading state: IDLE, or SUCCESS carrying the loaded session list.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.sdk.bean.Session

sealed class ChatState {
    data object IDLE : ChatState()
    data class SUCCESS(val data: List<Session>) : ChatState()
}
