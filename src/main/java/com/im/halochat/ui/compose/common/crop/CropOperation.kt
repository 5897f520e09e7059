/*
 * Sealed states of a crop gesture: idle, a handle drag from its start point, or a move of the
 * whole rectangle that keeps its start point and rectangle.
 */
package com.im.halochat.ui.compose.common.crop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

sealed class CropOperation {
    data object None : CropOperation()
    data class Drag(val handle: CropHandle, val startOffset: Offset) : CropOperation()
    data class Move(val startOffset: Offset, val startRect: Rect) : CropOperation()
}
