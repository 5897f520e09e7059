/*
 * Runs a pull-down refresh on the token history view model and keeps the swipe-refresh refreshing
 * flag on around it.
 */
package com.im.halochat.ui.compose.walletnew.token

import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenHistoryViewModel
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * token历史界面下拉刷新
 */
suspend fun tokenHistoryRefresh(refreshState : UltraSwipeRefreshState, viewModel: TokenHistoryViewModel) {
    refreshState.isRefreshing = true
    viewModel.refresh()
    // Keeps the indicator up one more second after refresh returns, then clears it.
    withContext(Dispatchers.IO) {
        tokenHistoryRefreshDelay()
    }
    refreshState.isRefreshing = false
}
