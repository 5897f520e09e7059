/*
 * Runs for as long as its pointer-input coroutine is alive and watches events in the Initial pass,
 * which reaches this node before its descendants. Once any pointer goes down, the whole event is
 * marked consumed, including the other pointers' changes.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToDown

// Consumes every change of an event that contains a pointer-down, before children see it.
private object PointerConsumeHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // Moves and releases with no new press pass through untouched.
                if (event.changes.any { it.changedToDown() }) {
                    event.changes.forEach {
                        it.consume()
                    }
                }
            }
        }
    }
}
