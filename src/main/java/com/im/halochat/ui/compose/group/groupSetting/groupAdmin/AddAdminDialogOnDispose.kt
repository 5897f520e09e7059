package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.ViewModelStore

/** Clears the dialog's ViewModelStore when the effect leaves the composition. */
class AddAdminDialogOnDispose(private val store: ViewModelStore) : DisposableEffectResult {
    /**
     * Clearing the store clears every ViewModel it holds, releasing them along with the dialog.
     */
    override fun dispose() { store.clear() }
}
