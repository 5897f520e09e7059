/*
 * Logs a debug message under the ContactsScreen tag when Compose disposes the owning effect.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.runtime.DisposableEffectResult
import com.im.halochat.utils.LogUtil

class ContactsScreenDisposableResult : DisposableEffectResult {
    override fun dispose() {
        LogUtil.d("ContactsScreen","sss2")
    }

}
