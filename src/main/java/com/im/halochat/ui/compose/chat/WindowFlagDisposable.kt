/*
 * When its DisposableEffect is disposed, clears FLAG_SECURE on the window if one exists and resets
 * the session's detail-time message id to null.
 */
package com.im.halochat.ui.compose.chat

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import com.im.halochat.utils.SessionUtils

class WindowFlagDisposable(private val window: Window?) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        SessionUtils.updateShowDetailTimeMsgId(null)
    }
}
