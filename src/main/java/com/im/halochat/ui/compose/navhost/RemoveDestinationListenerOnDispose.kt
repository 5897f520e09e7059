/*
 * Returned from a DisposableEffect to undo a destination listener registration: on dispose it
 * removes the given listener from the nav controller and logs the removal.
 */
package com.im.halochat.ui.compose.navhost

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavController
import androidx.navigation.NavHostController

import com.im.halochat.utils.LogUtil

/**
 * 自定义 DisposableEffect 块，用于在 DisposableEffect 的最终块中移除监听器
 */
class RemoveDestinationListenerOnDispose(
    private val navController: NavHostController,
    private val listener: NavController.OnDestinationChangedListener
) : DisposableEffectResult {
    override fun dispose() {
        // 在 Compose 树离开时移除监听器
        navController.removeOnDestinationChangedListener(listener)
        LogUtil.d("Destinations", "导航监听器已移除")
    }
}
