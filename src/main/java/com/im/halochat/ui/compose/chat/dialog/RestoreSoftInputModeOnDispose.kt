/*
 * Records the window's soft input mode at first composition and restores it on disposal.
 */
package com.im.halochat.ui.compose.chat.dialog

import android.view.Window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

/**
 * 恢复键盘输入模式
 */
@Composable
private fun RestoreSoftInputModeOnDispose(window: Window?) {
    // remember keeps only the first value, so later changes to the mode are not recorded.
    val oldSoftInputMode = remember { window?.attributes?.softInputMode }
    DisposableEffect(window) { onDispose { oldSoftInputMode?.let { window?.setSoftInputMode(it) } } }
}
