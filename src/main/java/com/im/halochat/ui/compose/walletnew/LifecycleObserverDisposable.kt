/*
 * Lets a Compose DisposableEffect detach a lifecycle observer from its owner's lifecycle when the
 * effect is disposed.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * This only removes the observer and never adds it.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
