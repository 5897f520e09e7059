/*
 * Callback that writes its bound session into the shared selectedSession state when invoked.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.runtime.MutableState

import com.im.halochat.sdk.bean.Session

class SelectSessionAction(
    private val item: Session,
    private val selectedSession: MutableState<Session>
) : () -> Unit {

    override fun invoke() {
        selectedSession.value = item
    }

}
