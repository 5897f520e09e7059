package com.im.halochat.ui.compose.chat

import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Waits for pointer events until job cancellation.
 */
internal suspend fun PointerInputScope.trackPointerEvents() {
    // Suspends until cancelled; events are read here but never consumed.
    awaitPointerEventScope {
        awaitPointerEventsForever()
    }
}
