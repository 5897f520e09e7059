/*
 * On pull-to-refresh, this turns the indicator on and asks the view model for older history. If no
 * messages are loaded, it turns the indicator straight back off.
 */
package com.im.halochat.ui.compose.chat

import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import kotlinx.coroutines.CoroutineScope

/**
 * [SingleChatScreen] 下拉刷新回调的具名实现类。
 */
class RefreshHistoryLambda(
    private val refreshState: UltraSwipeRefreshState,
    private val vm: SingleChatViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        refreshState.isRefreshing = true
        if (vm.messages.isNotEmpty()) {
            // refreshState is passed along, and isRefreshing is not reset here on this path.
            vm.loadHistory(vm.sessionBean?.chat_id ?: "", refreshState)
        } else {
            refreshState.isRefreshing = false
        }
    }
}
