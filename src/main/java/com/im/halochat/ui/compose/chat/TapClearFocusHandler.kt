/*
 * On each tap in its area, clears keyboard focus and then runs the hide callback held in
 * hideChildFunc.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class TapClearFocusHandler(
    private val focusManager: FocusManager,
    private val hideChildFunc: MutableState<(() -> Unit)?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // hideChildFunc is read at tap time, so a null value just skips hiding.
        detectTapGestures(onTap = {
            focusManager.clearFocus()
            hideChildFunc.value?.invoke()
        })
    }
}
