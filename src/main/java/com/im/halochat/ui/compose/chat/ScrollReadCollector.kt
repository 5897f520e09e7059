/*
 * This marks the first loaded screen of messages as read one time. On a non-empty emission it
 * stamps other users' visible messages and reports them, then sets firstLoadedHandled so that
 * later emissions return at once. The flag is shared MutableState, so whoever owns it decides when
 * this pass can run again.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import com.im.halochat.utils.Tools
import kotlinx.coroutines.flow.FlowCollector

/**
 * [ScrollReadCollectLambda] 消费滚动状态流并按可见消息上报已读的收集端实现类。
 */
class ScrollReadCollector(
    private val scrollState: LazyListState,
    private val vm: SingleChatViewModel,
    private val firstLoadedHandled: MutableState<Boolean>,
    private val meUserId: String,
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        // Empty layouts are ignored, so the flag is not set before any rows exist.
        if (value.isEmpty() || firstLoadedHandled.value) return
        val messageIds = mutableListOf<String>()
        // Rows are read again from scrollState rather than taken from value.
        scrollState.layoutInfo.visibleItemsInfo.forEach { lazyItemInfo ->
            val messageItemBean = vm.messages.getOrNull(lazyItemInfo.index)
            if (messageItemBean != null) {
                // The flag is set as soon as any visible row maps to a message, even one of the
                // user's own, so a screen holding only own messages still ends the pass.
                firstLoadedHandled.value = true
            }
            if (messageItemBean != null && messageItemBean.owner_id != meUserId) {
                if (messageItemBean.read_at == 0L) {
                    messageItemBean.read_at = Tools.getCurrentTime()
                }
                messageIds.add(messageItemBean.message_id ?: "")
            }
        }
        if (messageIds.isNotEmpty()) {
            // A missing session sends an empty chat id.
            vm.setRead(vm.sessionBean?.chat_id ?: "", messageIds)
        }
    }
}
