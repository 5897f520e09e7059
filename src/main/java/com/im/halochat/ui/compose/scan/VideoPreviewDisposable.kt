/*
 * Releases the camera when a disposable effect leaves: the analyzer is cleared first, then the
 * controller is unbound, and any exception from unbinding is swallowed.
 */
package com.im.halochat.ui.compose.scan

import androidx.camera.view.LifecycleCameraController
import androidx.compose.runtime.DisposableEffectResult

class VideoPreviewDisposable(private val cameraController: LifecycleCameraController) :
    DisposableEffectResult {
    override fun dispose() {
        cameraController.clearImageAnalysisAnalyzer()
        try {
            cameraController.unbind()
        } catch (e: Exception) {
        }
    }
}
