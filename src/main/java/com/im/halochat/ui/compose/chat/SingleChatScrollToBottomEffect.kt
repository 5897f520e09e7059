/*
 * Collects scroll commands from the view model until the calling coroutine is cancelled, turning
 * each index into a jump or an animated scroll; 0 and values below -3 fall to the animated branch.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel

suspend fun scrollToBottomEffect(
    vm: SingleChatViewModel,
    scrollState: LazyListState,
    highlightIndex: MutableState<Int?>
) {
    // 正数为目标位置；-3、-2、-1 为特殊指令，其余按位置动画滚动
    vm.scrollToBottomEvent.collect { index ->
        when {
            index > 0 -> {
                scrollState.scrollToItem(index)
                // needFlag makes the highlight one-shot: index 12 jumps to row 12, highlights it,
                // then clears the flag so later jumps do not highlight.
                if (vm.needFlag) {
                    highlightIndex.value = index
                    vm.needFlag = false
                }
            }
            index == -3 -> {
                // scrollToItem(0) — 定位，不动画
                scrollState.scrollToItem(0)
                if (vm.needFlag) {
                    highlightIndex.value = 0
                    vm.needFlag = false
                }
            }
            index == -2 -> scrollState.scrollToItem(0)
            index == -1 -> {
                // -1 animates only when the list already sits at item 0; otherwise nothing moves.
                if (scrollState.firstVisibleItemIndex == 0)
                    scrollState.animateScrollToItem(0)
            }
            else -> scrollState.animateScrollToItem(index)
        }
    }
}
