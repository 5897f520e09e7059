/*
 * Returned from a DisposableEffect block, it detaches the given observer from that owner's
 * lifecycle when the effect leaves composition or restarts.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * dispose时移除lifecycle观察者
 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
