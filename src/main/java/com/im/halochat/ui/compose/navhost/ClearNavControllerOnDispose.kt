package com.im.halochat.ui.compose.navhost

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavHostController

/**
 * Resets the shared holder when the composition that set it is disposed.
 */
class ClearNavControllerOnDispose(
    private val navController: NavHostController
) : DisposableEffectResult {
    override fun dispose() {
        // Only clear the holder if it still points at this controller
        if (HaloNavControllerHolder.navController == navController) {
            HaloNavControllerHolder.navController = null
        }
    }
}
