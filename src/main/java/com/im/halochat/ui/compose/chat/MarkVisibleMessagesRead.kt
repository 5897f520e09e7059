/*
 * Reports on-screen messages from other users as read once scrolling has stopped, stamping a local
 * read time on unread ones and sending their ids in one batch.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import com.im.halochat.utils.Tools

fun markVisibleMessagesRead(
    scrollState: LazyListState,
    vm: GroupChatViewModel,
    wasScrolling: State<Boolean>,
    meUserId: String
) {
    if (!wasScrolling.value) {
        val readMids = mutableListOf<String>()
        // Item indexes map to positions in vm.messages; out-of-range ones are skipped.
        scrollState.layoutInfo.visibleItemsInfo.forEach { item ->
            vm.messages.getOrNull(item.index)?.let { msg ->
                if (msg.owner_id != meUserId) {
                    // An earlier read time is kept, but the id is still reported.
                    if (msg.read_at == 0L) {
                        msg.read_at = Tools.currentTime
                    }
                    readMids.add(msg.message_id ?: "")
                }
            }
        }
        if (readMids.isNotEmpty()) {
            vm.setRead(vm.sessionBean?.chat_id ?: "", readMids)
        }
    }
}
