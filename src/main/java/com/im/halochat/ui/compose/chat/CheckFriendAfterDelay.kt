/*
 * Waits 300 ms, then reads the session through the lambda so the latest value is used, and asks
 * the view model to check friendship; a missing user id becomes an empty string.
 */
package com.im.halochat.ui.compose.chat

import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import kotlinx.coroutines.delay

suspend fun checkFriendAfterDelay(
    vm: SingleChatViewModel,
    sessionB: () -> Session?
) {
    delay(300)
    val friendId = sessionB()?.user_info?.user_id ?: ""
    vm.checkFriend(friendId)
}
