/*
 * DisposableEffect result whose dispose does nothing, for effects that need no cleanup.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposableEffectResult : DisposableEffectResult {
    override fun dispose() {}
}
