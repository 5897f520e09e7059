/*
 * Waits 150 ms, clears the view model's pending edit message, then passes that message to the edit
 * callback if set.
 */
package com.im.halochat.ui.compose.chat

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import kotlinx.coroutines.delay

suspend fun clearPendingEdit(vm: SingleChatViewModel, pendingMsg: MessageItemBean) {
    delay(150)
    vm.pendingEditMsg = null
    vm.showEditFunc?.invoke(pendingMsg)
}
