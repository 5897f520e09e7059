/*
 * Scrolls the list to a given message by matching its client message id against the view model's
 * messages.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel

private suspend fun scrollToMessage(
    vm: GroupChatViewModel,
    scrollState: LazyListState,
    msg: MessageItemBean
) {
    val index =
        vm.messages.indexOfFirst { it.cli_msg_id == msg.cli_msg_id }
    // The list does not scroll if the message is absent.
    if (index >= 0) scrollState.scrollToItem(index)
}
