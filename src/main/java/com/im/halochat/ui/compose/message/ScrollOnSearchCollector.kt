/*
 * Acts on each scroll stop while search is hidden and item 0 is topmost: a partial offset snaps to
 * item 1 or back to item 0 by a 25 dp threshold, and reaching item 0 sets isShowedSearch.
 */
package com.im.halochat.ui.compose.message

import android.content.Context
import android.util.Log

import androidx.compose.foundation.lazy.LazyListState

import com.im.halochat.base.dpToPx
import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel

import kotlinx.coroutines.flow.FlowCollector

class ScrollOnSearchCollector(
    private val vm: ChatListViewModel,
    private val scrollState: LazyListState,
    private val context: Context
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!vm.isShowedSearch) {
            if (scrollState.firstVisibleItemIndex == 0) {
                Log.e(
                    "ChatListScreen",
                    "firstVisibleItemScrollOffset: ------>${scrollState.firstVisibleItemScrollOffset}"
                )
                if (scrollState.firstVisibleItemScrollOffset != 0) {
                    // If dpToPx gives 50 px, an offset of 80 goes to item 1 and an offset of 30
                    // returns to item 0.
                    if (scrollState.firstVisibleItemScrollOffset > dpToPx(context, 25f)) {
                        scrollState.animateScrollToItem(1)
                    } else {
                        vm.isShowedSearch = true
                        scrollState.animateScrollToItem(0)
                    }
                } else {
                    vm.isShowedSearch = true
                }
            }
        }
    }

}
