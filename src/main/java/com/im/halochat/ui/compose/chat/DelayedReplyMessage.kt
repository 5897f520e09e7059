/*
 * After a 150 ms suspend, clears the pending reply message and passes the held message to the view
 * model's reply callback.
 */
package com.im.halochat.ui.compose.chat

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import kotlinx.coroutines.delay

/**
 * 延迟后清空待回复消息并打开消息回复
 */
internal class DelayedReplyMessage(
    private val vm: GroupChatViewModel,
    private val pendingMsg: MessageItemBean
) {
    suspend operator fun invoke() {
        delay(150)
        vm.pendingReplyMsg = null
        // When showRePlayFunc is null nothing opens, but the pending reply is still cleared.
        vm.showRePlayFunc?.invoke(pendingMsg)
    }
}
