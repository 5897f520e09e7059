/*
 * When the DisposableEffect returning this object is disposed, clears the given ViewModelStore,
 * which clears its view models.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreDisposable(
    private val store: ViewModelStore
) : DisposableEffectResult {
    override fun dispose() {
        store.clear()
    }
}
