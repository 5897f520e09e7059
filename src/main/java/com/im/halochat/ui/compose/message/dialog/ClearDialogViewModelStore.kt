/*
 * Clears the wrapped dialog ViewModelStore when the DisposableEffect returning this object is
 * disposed.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.ViewModelStore

class ClearDialogViewModelStore(
    private val dialogViewModelStore: ViewModelStore
    ) : DisposableEffectResult {
    override fun dispose() {
        dialogViewModelStore.clear()
    }
}
