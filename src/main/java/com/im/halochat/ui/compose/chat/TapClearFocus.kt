/*
 * Pointer-input handler that, on each tap, clears focus and then runs the hide callback currently
 * held in a Compose state.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope

class TapClearFocus(
    private val focusManager: FocusManager,
    private val hideChildFuncDelegate: MutableState<(() -> Unit)?>
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(
            onTap = {
                focusManager.clearFocus()
                hideChildFuncDelegate.value?.invoke()
            }
        )
    }
}
