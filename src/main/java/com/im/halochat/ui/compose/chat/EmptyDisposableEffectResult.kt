/*
 * A DisposableEffectResult whose dispose does nothing, for effects with no cleanup.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposableEffectResult : DisposableEffectResult {
    override fun dispose() { }
}
