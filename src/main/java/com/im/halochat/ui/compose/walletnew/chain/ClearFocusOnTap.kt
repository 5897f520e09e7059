/*
 * Pointer input handler that waits for taps on the modified element and clears the current focus
 * on each one, so a focused input loses focus when the user taps elsewhere.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ClearFocusOnTap(
    private val focusManager: FocusManager,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = {
                focusManager.clearFocus()
            },
        )
    }
}
