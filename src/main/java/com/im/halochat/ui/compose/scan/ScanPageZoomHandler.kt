/*
 * Applies pinch gestures to camera zoom and keeps the running ratio in the shared zoom state,
 * which the double-tap reset also writes.
 */
package com.im.halochat.ui.compose.scan

import androidx.camera.view.LifecycleCameraController
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

class ScanPageZoomHandler(
    private val controller: LifecycleCameraController,
    private val zoomRatio: MutableFloatState
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTransformGestures { _, _, zoom, _ ->
            if (zoom != 1f) {
                // The gesture's zoom is a per-event factor multiplied into the running ratio and
                // clamped to 1..10; for example, 2 × 1.5 = 3, while 8 × 2 = 16 clamps to 10.
                zoomRatio.floatValue = (zoomRatio.floatValue * zoom).coerceIn(1f, 10f)
                controller.cameraControl?.setZoomRatio(zoomRatio.floatValue)
            }
        }
    }
}
