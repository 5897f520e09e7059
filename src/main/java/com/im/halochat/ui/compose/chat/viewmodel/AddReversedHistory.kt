/*
 * Appends a page of history messages to the end of the list, in reverse of the order they arrived
 * in.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.MessagesBean

internal fun BaseChatViewModel.addReversedHistory(res: MessagesBean) =
    _messages.addAll(res.messages.reversed())
