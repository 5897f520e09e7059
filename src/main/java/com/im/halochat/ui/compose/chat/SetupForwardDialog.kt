/*
 * Wires the view model's forward callback to the forward view model and the dialog flag.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.MutableState
import com.im.halochat.ui.compose.chat.dialog.viewmodel.MessageForwardViewModel
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel

suspend fun setupForwardDialog(
    vm: SingleChatViewModel,
    forwardViewModel: MessageForwardViewModel,
    showForwardDialog: MutableState<Boolean>
) {
    // Nothing suspends here; each call replaces any earlier callback, and the body runs only when
    // the view model invokes it.
    vm.showForwardDialog = { msg ->
        forwardViewModel.setForwardMessage(msg)
        showForwardDialog.value = true
    }
}
