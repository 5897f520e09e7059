/*
 * Collects the view model's scroll-to-bottom event with a ScrollToBottomCollector bound to the
 * given list state and highlight state.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel

class ScrollToBottomEffect(
    private val vm: GroupChatViewModel,
    private val scrollState: LazyListState,
    private val highlightIndexDelegate: MutableState<Int>
) {
    suspend operator fun invoke() {
        val event = vm.scrollToBottomEvent
        val collector = ScrollToBottomCollector(scrollState, vm, highlightIndexDelegate)
        // collect suspends while the flow runs, so invoke returns only when the flow completes or
        // the coroutine is cancelled.
        event.collect(collector)
    }
}
