/*
 * Simulates a load-more pass by flagging loading, waiting two seconds, then growing the item
 * count.
 */
package com.im.halochat.ui.compose

import androidx.compose.runtime.MutableIntState

import com.king.ultraswiperefresh.UltraSwipeRefreshState

import kotlinx.coroutines.delay

suspend fun loadMoreTestList(
    ultraSwipeRefreshState: UltraSwipeRefreshState,
    list: MutableIntState
) {
    ultraSwipeRefreshState.isLoading = true
    delay(2000)
    // Appends 20 to the current count, so 40 becomes 60.
    list.intValue = list.intValue + 20
    ultraSwipeRefreshState.isLoading = false
}
