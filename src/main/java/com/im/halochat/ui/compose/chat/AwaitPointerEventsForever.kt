package com.im.halochat.ui.compose.chat

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Await all pointer events until cancellation.
 */
internal suspend fun AwaitPointerEventScope.awaitPointerEventsForever() {
    // Never exits normally; only coroutine cancellation ends this loop.
    while (true) {
        awaitPointerEvent()
    }
}
