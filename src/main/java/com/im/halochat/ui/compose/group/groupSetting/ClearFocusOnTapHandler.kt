/*
 * Pointer-input handler that clears the given FocusManager's focus on every tap inside the element
 * it is attached to.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ClearFocusOnTapHandler(
    private val focusManager: FocusManager
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Keeps running until the input block is cancelled, handling each tap in turn.
        detectTapGestures(
            onTap = { focusManager.clearFocus() }
        )
    }
}
