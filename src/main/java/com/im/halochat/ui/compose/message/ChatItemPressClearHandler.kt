/*
 * Pointer-input handler that sets the shared selected session to null on any tap. It can end a
 * selection but never start one.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.im.halochat.sdk.bean.Session

internal class ChatItemPressClearHandler(
    private val selectedSession: MutableState<Session?>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = {
                selectedSession.value = null
            },
        )
    }
}
