/*
 * Wires the view model's forward callback to the forward view model and a Compose flag that shows
 * the forward dialog.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.MutableState
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.dialog.viewmodel.MessageForwardViewModel
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel

class ForwardDialogSetup(
    private val vm: GroupChatViewModel,
    private val forwardViewModel: MessageForwardViewModel,
    private val showForwardDialogDelegate: MutableState<Boolean>
) {
    operator fun invoke() {
        // The message is stored before the flag turns true, so the dialog finds a filled forward
        // model when it shows; calling invoke again replaces the lambda.
        vm.showForwardDialog = { bean: MessageItemBean ->
            forwardViewModel.setForwardMessage(bean)
            showForwardDialogDelegate.value = true
        }
    }
}
