/*
 * DisposableEffect cleanup that clears the id of the message whose detailed time is shown.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.DisposableEffectResult
import com.im.halochat.utils.SessionUtils

class ShowDetailTimeResetEffect : DisposableEffectResult {
    override fun dispose() {
        SessionUtils.updateShowDetailTimeMsgId(null)
    }
}
