/*
 * Returned from a disposable effect so that leaving composition detaches the observer from the
 * owner's lifecycle. After that, no more lifecycle events reach it.
 */
package com.im.halochat.ui.compose.web

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle 观察者的清理句柄
 */
class LifecycleDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
