/*
 * This watches the list's visible items through snapshotFlow. Each new visible-item list goes to a
 * ScrollReadCollector built from the same scroll state, view model, shared flag and user id.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 监听滚动状态，可见消息转已读的具名实现类。
 */
class ScrollReadCollectLambda(
    private val scrollState: LazyListState,
    private val vm: SingleChatViewModel,
    private val firstLoadedHandled: MutableState<Boolean>,
    private val meUserId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // collect suspends while the calling coroutine runs, and snapshotFlow emits only when the
        // visible-item list differs from the previous one.
        snapshotFlow { visibleItems(scrollState) }.collect(
            ScrollReadCollector(scrollState, vm, firstLoadedHandled, meUserId)
        )
    }

    private fun visibleItems(state: LazyListState): List<LazyListItemInfo> =
        state.layoutInfo.visibleItemsInfo
}
