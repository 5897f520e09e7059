/*
 * Runs a pull-up load-more on the token history view model and keeps the swipe-refresh loading
 * flag on around it.
 */
package com.im.halochat.ui.compose.walletnew.token

import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenHistoryViewModel
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * token历史界面上拉加载更多
 */
suspend fun tokenHistoryLoadMore(refreshState : UltraSwipeRefreshState, viewModel: TokenHistoryViewModel) {
    refreshState.isLoading = true
    viewModel.loadMore()
    // Keeps the indicator up one more second after loadMore returns, then clears it.
    withContext(Dispatchers.IO) {
        tokenHistoryLoadMoreDelay()
    }
    refreshState.isLoading = false
}
