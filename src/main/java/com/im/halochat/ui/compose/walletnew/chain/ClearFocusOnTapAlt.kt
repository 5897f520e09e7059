/*
 * Pointer input handler that clears whatever currently holds focus each time a tap is detected on
 * the element it is attached to, letting taps outside an input drop its focus.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ClearFocusOnTapAlt(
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
