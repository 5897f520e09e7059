package com.im.halochat.ui.compose.share

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue

import com.im.halochat.ui.compose.share.viewmodel.MessageShareViewModel

/**
 * Если множественный выбор (isMulti) выключен, сбросить ввод в dialog:
 * закрыть панель, скрыть клавиатуру, снять фокус, очистить текст
 * и показать превью пересылки.
 */
internal fun resetShareInput(
    vm: MessageShareViewModel,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    currentSelector: MutableState<DialogInputSelector>,
) {
    // In multi-select mode the selector, focus and typed text are all left untouched.
    if (vm.isMulti.value.not()) {
        currentSelector.value = DialogInputSelector.NONE
        // If there is no keyboard controller, hiding is skipped and the remaining steps still run.
        keyboardController?.hide()
        focusManager.clearFocus()
        vm.shareMessageText = TextFieldValue("")
        vm.isForwardPreviewVisible = true
    }
}
