/*
 * Returned from a DisposableEffect; when the effect leaves composition, the activity switches back
 * to edge-to-edge drawing.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.DisposableEffectResult

class EdgeToEdgeDisposable(private val context: ComponentActivity) : DisposableEffectResult {
    override fun dispose() {
        context.enableEdgeToEdge()
    }
}
