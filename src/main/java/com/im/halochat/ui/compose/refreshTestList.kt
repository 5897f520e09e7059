/*
 * Simulates a pull-to-refresh by flagging refreshing, waiting two seconds, then resetting the
 * count.
 */
package com.im.halochat.ui.compose

import androidx.compose.runtime.MutableIntState

import com.king.ultraswiperefresh.UltraSwipeRefreshState

import kotlinx.coroutines.delay

suspend fun refreshTestList(
    ultraSwipeRefreshState: UltraSwipeRefreshState,
    list: MutableIntState
) {
    ultraSwipeRefreshState.isRefreshing = true
    delay(2000)
    // Sets the count to 20 instead of adding to it, unlike the load-more path.
    list.intValue = 20
    ultraSwipeRefreshState.isRefreshing = false
}
