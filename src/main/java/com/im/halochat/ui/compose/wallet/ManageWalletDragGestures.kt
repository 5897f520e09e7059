/*
 * Consumes every pointer change of a drag, so outer gesture handlers see the drag as already
 * handled.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.manageWalletDragGestures() {
    detectDragGestures { change, _ -> change.consume() }
}
