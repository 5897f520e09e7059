/*
 * Puts the given soft input mode back on the window when this composable leaves the composition.
 * Nothing happens if either value is null.
 */
package com.im.halochat.ui.compose.chat.dialog

import android.view.Window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

/**
 * 恢复原始键盘输入模式
 */
@Composable
private fun RestoreOriginalSoftInputModeOnDispose(window: Window?, originalSoftInputMode: Int?) {
    DisposableEffect(window) {
        onDispose {
            originalSoftInputMode?.let { window?.setSoftInputMode(it) }
        }
    }
}
