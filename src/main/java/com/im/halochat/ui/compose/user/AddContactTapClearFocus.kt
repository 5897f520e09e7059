/*
 * Turns each tap in the modified area into a call that clears keyboard focus, so tapping away from
 * the add-contact text field unfocuses it.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class AddContactTapClearFocus(private val focusManager: FocusManager) :
    PointerInputEventHandler {
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        // detectTapGestures suspends for as long as pointer input is active, and it reacts to
        // every tap in turn.
        pointerInputScope.detectTapGestures(onTap = {
            focusManager.clearFocus()
        })
    }
}
