/*
 * Waits 150 ms, clears the view model's pending reply message, then passes it to showRePlayFunc
 * when that callback is set.
 */
package com.im.halochat.ui.compose.chat

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import kotlinx.coroutines.delay

suspend fun clearPendingReply(vm: SingleChatViewModel, pendingMsg: MessageItemBean) {
    delay(150)
    vm.pendingReplyMsg = null
    vm.showRePlayFunc?.invoke(pendingMsg)
}
