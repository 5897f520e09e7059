/*
 * DisposableEffect result that removes the crypto lifecycle observer from its owner's lifecycle
 * when the effect is disposed.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

class RemoveObserverOnDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: ManageCryptoLifecycleObserver
) :
    DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
