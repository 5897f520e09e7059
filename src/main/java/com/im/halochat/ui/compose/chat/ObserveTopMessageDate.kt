/*
 * Follows a lazy list's scroll position to publish two values: the scroll direction and a divider
 * date. Each emitted pair of first visible index and offset is compared with the pair from the
 * previous emission. The date comes from walking vm.messages forward from the last visible item
 * until the divider date changes.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import com.im.halochat.utils.DateUtils

suspend fun observeTopMessageDate(
    scrollState: LazyListState,
    vm: GroupChatViewModel,
    isScrollingUp: MutableState<Boolean>,
    topMsgDate: MutableState<String>
) {
    var lastIndex = scrollState.firstVisibleItemIndex
    var lastOffset = scrollState.firstVisibleItemScrollOffset

    snapshotFlow { scrollState.firstVisibleItemIndex to scrollState.firstVisibleItemScrollOffset }
        .collect { (currentIndex, currentOffset) ->
            val scrolledUp = currentIndex < lastIndex ||
                    (currentIndex == lastIndex && currentOffset < lastOffset)

            // Up means a lower first visible index, or the same index with a smaller offset; for
            // example, index 5 offset 40 followed by index 5 offset 10 counts as up.
            isScrollingUp.value = scrolledUp
            lastIndex = currentIndex
            lastOffset = currentOffset

            val visibleItems = scrollState.layoutInfo.visibleItemsInfo
            if (visibleItems.isNotEmpty()) {
                // Indices from layoutInfo are used directly as positions in vm.messages.
                var index = visibleItems.last().index
                val size = vm.messages.size
                // If the start index is already at or past the message count, the loop never runs
                // and the date is set to empty.
                var currentDate = ""

                // Walk forward from the last visible item while the following message shares its divider date
                while (index < size) {
                    val currentMsg: MessageItemBean = vm.messages[index]
                    currentDate = DateUtils.formatMessageTimeDivider(currentMsg.created_at)
                    index++
                    val nextDate = vm.messages.getOrNull(index)
                        ?.let { DateUtils.formatMessageTimeDivider(it.created_at) }
                    // The loop stops at the first date change, or at the end where getOrNull
                    // yields null; with dates A, A, B starting at the start index, it stops after
                    // the second A and publishes A.
                    if (nextDate != currentDate) break
                }

                topMsgDate.value = currentDate
            }
        }
}
