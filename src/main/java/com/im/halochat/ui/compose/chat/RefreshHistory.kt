/*
 * Starts a pull-to-refresh history load, or ends the refresh at once when there are no messages to
 * page back from.
 */
package com.im.halochat.ui.compose.chat

import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import com.king.ultraswiperefresh.UltraSwipeRefreshState

fun refreshHistory(
    refreshState: UltraSwipeRefreshState,
    vm: GroupChatViewModel
) {
    refreshState.isRefreshing = true
    if (vm.messages.isNotEmpty()) {
        vm.loadHistory(vm.sessionBean?.chat_id ?: "", refreshState)
    } else {
        refreshState.isRefreshing = false
    }
}
