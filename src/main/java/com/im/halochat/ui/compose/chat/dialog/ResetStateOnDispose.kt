/*
 * Calls resetState when this composable leaves the composition. A new vm instance also disposes
 * the effect and resets the old one.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

import com.im.halochat.ui.compose.chat.dialog.viewmodel.MessageForwardViewModel

/**
 * 页面卸载时重置 ViewModel 状态
 */
@Composable
private fun ResetStateOnDispose(vm: MessageForwardViewModel) {
    DisposableEffect(vm) { onDispose { vm.resetState() } }
}
