/*
 * Collects the chat list's scroll position until cancelled and publishes two things: whether the
 * user is scrolling up, and which date label to show at the top. The direction comes from
 * comparing each (index, offset) pair with the previous one. The date comes from the message in
 * vm.messages at the last visible item's index.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import com.im.halochat.utils.DateUtils

suspend fun observeScrollPosition(
    scrollState: LazyListState,
    vm: SingleChatViewModel,
    isScrollingUpState: MutableState<Boolean>,
    topMsgDateState: MutableState<String>
) {
    // 记录上一个可见项的索引和偏移量
    var lastFirstVisibleItemIndex = scrollState.firstVisibleItemIndex
    var lastFirstVisibleItemOffset = scrollState.firstVisibleItemScrollOffset
    // snapshotFlow emits only when the pair changes, so each comparison is made against a
    // different earlier position.
    snapshotFlow { scrollState.firstVisibleItemIndex to scrollState.firstVisibleItemScrollOffset }
        .collect { (index, offset) ->
            // 判断滚动方向：索引变小，或索引相同但偏移量变小
            val isScrollingUp = index < lastFirstVisibleItemIndex ||
                    (index == lastFirstVisibleItemIndex &&
                            offset < lastFirstVisibleItemOffset)

            // Example: moving from (5, 40) to (5, 10) counts as up, while moving from (5, 40) to
            // (6, 0) does not.
            isScrollingUpState.value = isScrollingUp
            
            // 更新上一个可见项的索引和偏移量
            lastFirstVisibleItemIndex = index
            lastFirstVisibleItemOffset = offset

            // 获取最后一个可见项对应的消息item
            val visibleItemsInfo = scrollState.layoutInfo.visibleItemsInfo
            // With no visible items, the previous date label is left unchanged.
            if (visibleItemsInfo.isNotEmpty()) {
                val lastVisibleIndex = visibleItemsInfo.last().index
                // 从最后一个可见项开始向后遍历，直到下一条消息的日期不同，作为顶部日期
                var topMsgDate = ""
                // The loop stops at the last message whose label matches the next one, so the
                // result is the label of messages[lastVisibleIndex]. At the final message,
                // getOrNull returns null, which differs from the label and ends the loop. If
                // lastVisibleIndex is not below messages.size, the loop never runs and the label
                // becomes empty.
                for (i in lastVisibleIndex until vm.messages.size) {
                    topMsgDate = DateUtils.formatMessageTimeDivider(vm.messages[i].created_at)
                    val nextTopMsgDate = vm.messages.getOrNull(i + 1)?.created_at
                        ?.let { DateUtils.formatMessageTimeDivider(it) }
                    if (nextTopMsgDate != topMsgDate) break
                }
                topMsgDateState.value = topMsgDate
            }
        }
}
