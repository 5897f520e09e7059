/*
 * Turns scroll-event integers into list moves: positive values jump to that item, negative codes
 * choose a bottom-scroll behaviour, and only the positive and -3 cases reach the one-shot
 * highlight step.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 滚动事件监听
 */
internal class ScrollToBottomCollector(
    private val scrollState: LazyListState,
    private val vm: GroupChatViewModel,
    private val highlightIndexDelegate: MutableState<Int>
) : FlowCollector<Int> {
    /**
     * 滚动有2种情况，一种是查看分页消息期间的滚动，一种是查看最新消息期间的滚动
     * 查看分页消息期间的滚动，前提一定要保证滚动索引 > 0 ，因为0对应的是没有分页消息的最新消息
     */
    override suspend fun emit(value: Int) {
        var scrollIndex = value
        if (scrollIndex > 0) {
            scrollState.scrollToItem(scrollIndex)
        } else if (scrollIndex == -3) {
            // 直接滚动到最新消息底部
            scrollIndex = 0
            scrollState.scrollToItem(0) // 滚动到最底部
        } else if (scrollIndex == -2) {
            // 滚动到消息底部
            scrollState.scrollToItem(0) // 滚动到最底部
            // Code -2 jumps like -3 but returns before the highlight step.
            return
        } else if (scrollIndex == -1) {
            //当前显示的不是最新消息
            if (scrollState.firstVisibleItemIndex != 0) {
                // Code -1 leaves the list alone unless item 0 is the first visible one, so a user
                // reading older messages is not pulled down.
                return
            }

            // 当前显示的是最新消息，就移动到底部
            scrollState.animateScrollToItem(0) // 移动到底部
            return
        } else {
            // Value 0 animates to the bottom instead of jumping, and skips the highlight.
            scrollState.animateScrollToItem(scrollIndex)
            return
        }

        // needFlag makes the highlight one-shot: value 7 with needFlag true sets the highlight to
        // 7 and clears the flag, while -3 sets it to 0.
        if (vm.needFlag) {
            highlightIndexDelegate.value = scrollIndex
            vm.needFlag = false
        }
    }
}
