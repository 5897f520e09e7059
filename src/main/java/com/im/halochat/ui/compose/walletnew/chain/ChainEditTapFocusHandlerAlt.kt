/*
 * Returns a pointer-input handler that clears focus on every tap, so tapping the attached area
 * drops focus from any field.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler

internal fun chainEditTapFocusHandlerAlt(
    focusManager: FocusManager,
): PointerInputEventHandler =
    PointerInputEventHandler {
        detectTapGestures {
            focusManager.clearFocus()
        }
    }
