/*
 * Waits the given number of milliseconds, then requests focus for the input and shows the soft
 * keyboard if a controller exists.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun requestInputFocusAfterDelay(
    heightAnimDuration: Int,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
) {
    delay(heightAnimDuration.toLong())
    focusRequester.requestFocus()
    keyboardController?.show()
}
