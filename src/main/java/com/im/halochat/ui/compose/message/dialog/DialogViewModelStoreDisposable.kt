/*
 * Wraps a dialog's ViewModelStore as a DisposableEffectResult whose dispose clears that store.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.ViewModelStore

class DialogViewModelStoreDisposable(private val dialogViewModelStore: ViewModelStore) :
    DisposableEffectResult {
    override fun dispose() {
        dialogViewModelStore.clear()
    }
}
