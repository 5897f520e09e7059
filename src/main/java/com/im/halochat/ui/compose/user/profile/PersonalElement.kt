/*
 * Waits 500 ms and then asks the given FocusRequester for focus; because the function is suspend,
 * it must run inside a coroutine.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private suspend fun focusBioAfterDelay(focusRequester: FocusRequester) {
    delay(500)
    focusRequester.requestFocus()
}
