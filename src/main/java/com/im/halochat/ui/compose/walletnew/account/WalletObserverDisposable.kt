/*
 * Lets a DisposableEffect detach the given lifecycle observer. Dispose removes it from the owner's
 * lifecycle when the effect leaves composition or restarts.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 自定义DisposableEffectResult用于管理Observer的生命周期
 */
class WalletObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // 移除生命周期观察者
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
