/*
 * When the list is not scrolling, this collects the visible messages sent by other users. It
 * stamps a local read time on any that are still unread and reports all their ids to the view
 * model in one setRead call. Visible rows are matched to messages by list index, so the list and
 * vm.messages must share the same order.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import com.im.halochat.utils.Tools
import kotlinx.coroutines.CoroutineScope

/**
 * [SingleChatScreen] 停止滚动时上报已读的具名实现类。
 */
class MarkReadLambda(
    private val scrollState: LazyListState,
    private val vm: SingleChatViewModel,
    private val wasScrolling: State<Boolean>,
    private val meUserId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Nothing is stamped or sent while wasScrolling is true.
        if (!wasScrolling.value) {
            val messageIds = mutableListOf<String>()
            scrollState.layoutInfo.visibleItemsInfo.forEach { lazyItemInfo ->
                val messageItemBean = vm.messages.getOrNull(lazyItemInfo.index)
                // Indices past the end of messages give null and are skipped, as are the user's
                // own messages.
                if (messageItemBean != null && messageItemBean.owner_id != meUserId) {
                    // A read_at of 0 counts as unread; an existing time is kept, but the id is
                    // still added below.
                    if (messageItemBean.read_at == 0L) {
                        messageItemBean.read_at = Tools.getCurrentTime()
                    }
                    messageIds.add(messageItemBean.message_id ?: "")
                }
            }
            if (messageIds.isNotEmpty()) {
                // No call is made when nothing qualifies; a missing session sends an empty chat
                // id.
                vm.setRead(vm.sessionBean?.chat_id ?: "", messageIds)
            }
        }
    }
}
