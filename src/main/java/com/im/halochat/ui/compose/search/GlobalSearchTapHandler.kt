/*
 * Clears focus each time a tap is detected on the element this pointer-input handler is attached
 * to.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class GlobalSearchTapHandler(private val focusManager: FocusManager,) :
    PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The onTap callback runs once for each tap.
        detectTapGestures(onTap = { focusManager.clearFocus() })
    }
}
