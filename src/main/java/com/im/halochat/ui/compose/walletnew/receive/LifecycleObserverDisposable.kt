/*
 * Serves as a Compose DisposableEffect result that detaches a lifecycle event observer from its
 * owner's lifecycle when the effect is disposed.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Removal only takes effect if this is the observer instance that was added.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
