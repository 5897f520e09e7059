/*
 * Returns the forward dialog to its preview state, but only in single mode. In multi mode it
 * changes nothing.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue

import com.im.halochat.ui.compose.chat.dialog.viewmodel.MessageForwardViewModel

/**
 * 重置转发输入的动作
 */
internal suspend fun ResetForwardInputAction(vm: MessageForwardViewModel, keyboardController: SoftwareKeyboardController?, focusManager: FocusManager, currentSelector: MutableState<DialogInputSelector>) {
    val isMulti = vm.isMulti.value
    if (!isMulti) {
        // The input selector is closed, the keyboard hidden and focus released first. Then the
        // typed text is emptied and the forward preview is shown again.
        currentSelector.value = DialogInputSelector.NONE
        keyboardController?.hide()
        focusManager.clearFocus(force = false)
        vm.forwardMessageText = TextFieldValue("")
        vm.isForwardPreviewVisible = true
    }
}
