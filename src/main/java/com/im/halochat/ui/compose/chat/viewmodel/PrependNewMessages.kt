/*
 * Inserts incoming messages at the head of the list in reversed order, skipping null or empty
 * results.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessagesBean

internal fun BaseChatViewModel.prependNewMessages(res: MessagesBean?) {
    if (res == null || res.messages.isEmpty()) return
    // Any message whose cli_msg_id is already in the list is dropped, so a repeated delivery adds
    // nothing.
    val newMessages = res.messages.filter { newMsg ->
        _messages.none { it.cli_msg_id == newMsg.cli_msg_id }
    }
    val newMessagesReversed = newMessages.reversed()
    _messages.addAll(0, newMessagesReversed)
}
