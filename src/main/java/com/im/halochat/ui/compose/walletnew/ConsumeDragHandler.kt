package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes every drag change so it is not passed on to parent gesture handlers.
private object ConsumeDragHandler : PointerInputEventHandler {
    /**
     * The drag offset is ignored. Only pointer changes after touch slop are consumed, so taps
     * still pass through.
     */
    override suspend fun PointerInputScope.invoke() = detectDragGestures { change, _ -> change.consume() }
}
