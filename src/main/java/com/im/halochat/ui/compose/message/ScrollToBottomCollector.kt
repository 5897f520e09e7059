/*
 * Turns each Int event into a scroll: positive values jump instantly, -1 re-settles the current
 * top item, and other values animate to that index.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.foundation.lazy.LazyListState

import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel

import kotlinx.coroutines.flow.FlowCollector

class ScrollToBottomCollector(
    private val scrollState: LazyListState,
    private val vm: ChatListViewModel
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        if (value > 0) {
            scrollState.scrollToItem(value)
        } else if (value == -1) {
            if (scrollState.firstVisibleItemIndex == 0) {
                scrollState.animateScrollToItem(0)
            }
            if (!vm.isShowedSearch && scrollState.firstVisibleItemIndex == 1) {
                scrollState.animateScrollToItem(1)
            }
        } else {
            scrollState.animateScrollToItem(value)
        }
    }
}
