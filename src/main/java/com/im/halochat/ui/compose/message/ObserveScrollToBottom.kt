/*
 * Unless search is shown, jumps to item 1, then forwards each scroll-to-bottom event to
 * ScrollToBottomCollector while the collection runs.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.foundation.lazy.LazyListState

import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel

suspend fun observeScrollToBottom(vm: ChatListViewModel, scrollState: LazyListState) {
    if (!vm.isShowedSearch) {
        scrollState.scrollToItem(1)
    }
    vm.scrollToBottomEvent.collect(
        ScrollToBottomCollector(scrollState, vm)
    )
}
