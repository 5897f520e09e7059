/*
 * Compose effect result that re-applies edge-to-edge display to the held activity whenever the
 * effect is disposed.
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
