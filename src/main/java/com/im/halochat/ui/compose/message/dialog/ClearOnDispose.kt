/*
 * Calls the create-group dialog view model's clear method when the enclosing disposable effect
 * leaves composition.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.runtime.DisposableEffectResult
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateGroupDialogVM

private class ClearOnDispose(
    private val vm: CreateGroupDialogVM
) : DisposableEffectResult {

    override fun dispose() {
        vm.clear()
    }
}
