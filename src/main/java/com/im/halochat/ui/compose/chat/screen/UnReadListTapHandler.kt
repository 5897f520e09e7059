/*
 * Clears focus on any tap within the pointer input area that uses this handler.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class UnReadListTapHandler(private val focusManager: FocusManager) : PointerInputEventHandler {
    /**
     * 处理手势交互
     */
    override suspend fun PointerInputScope.invoke() {
        // Only taps are handled here; drags and long presses reach no callback.
        detectTapGestures(
            onTap = {
                // 点击时清除焦点
                focusManager.clearFocus()
            },
        )

    }
}
