/*
 * Runs when its effect leaves composition. It reads the latest WebUiState at that moment, not the
 * state from when the effect started.
 */
package com.im.halochat.ui.compose.web

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import com.im.halochat.utils.FloatWebManager

/**
 * 页面销毁时若处于最小化状态，则以悬浮窗形式继续展示当前 Dapp
 */
class DappMinimizeDisposable(
    private val uiState: State<WebUiState>
) : DisposableEffectResult {
    override fun dispose() {
        if (uiState.value.isMinimizedFlag) {
            // Nothing is floated when dappInfo is null, even if the page is minimized.
            uiState.value.dappInfo?.let { FloatWebManager.enterDapp(it) }
        }
    }
}
