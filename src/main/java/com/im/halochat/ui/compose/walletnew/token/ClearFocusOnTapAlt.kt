/*
 * Pointer input handler that behaves exactly like ClearFocusOnTap: each detected tap clears focus
 * through the given FocusManager.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ClearFocusOnTapAlt(private val focusManager: FocusManager) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // This call suspends and handles taps until the pointer scope is cancelled.
        detectTapGestures(onTap = {
            focusManager.clearFocus()
        })
    }
}
