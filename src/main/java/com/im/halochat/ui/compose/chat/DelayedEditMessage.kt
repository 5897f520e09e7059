/*
 * After a 150 ms suspend, clears the pending edit message and hands the held message to the view
 * model's edit callback.
 */
package com.im.halochat.ui.compose.chat

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import kotlinx.coroutines.delay

internal class DelayedEditMessage(
    private val vm: GroupChatViewModel,
    private val pendingMsg: MessageItemBean
) {
    suspend operator fun invoke() {
        delay(150)
        vm.pendingEditMsg = null
        // A null callback skips opening the editor.
        vm.showEditFunc?.invoke(pendingMsg)
    }
}
