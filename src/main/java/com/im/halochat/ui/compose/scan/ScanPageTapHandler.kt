/*
 * Resets camera zoom to 1x on a double tap. It writes both the shared zoom state and the camera,
 * so the next pinch starts from 1x.
 */
package com.im.halochat.ui.compose.scan

import androidx.camera.view.LifecycleCameraController
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

class ScanPageTapHandler(
    private val controller: LifecycleCameraController,
    private val zoomRatio: MutableFloatState
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        // Only double taps are handled; single taps and long presses do nothing.
        scope.detectTapGestures(
            onDoubleTap = { offset ->
                zoomRatio.floatValue = 1f
                controller.cameraControl?.setZoomRatio(1f)
            }
        )
    }
}
