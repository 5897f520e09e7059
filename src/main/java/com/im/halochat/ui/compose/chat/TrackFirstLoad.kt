/*
 * Watches the list's visible items until the first layout that maps to loaded messages, then marks
 * the visible messages from other users read once and records this in the shared flag.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import com.im.halochat.utils.Tools

suspend fun trackFirstLoad(
    scrollState: LazyListState,
    vm: GroupChatViewModel,
    firstLoadedHandled: MutableState<Boolean>,
    meUserId: String
) {
    // The list is collected on every change to the visible items until the coroutine is cancelled.
    snapshotFlow { scrollState.layoutInfo.visibleItemsInfo }
        .collect { items ->
            if (items.isEmpty() || firstLoadedHandled.value) return@collect
            val readMids = mutableListOf<String>()
            scrollState.layoutInfo.visibleItemsInfo.forEach { item ->
                vm.messages.getOrNull(item.index)?.let { msg ->
                    firstLoadedHandled.value = true
                    if (msg.owner_id != meUserId) {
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
