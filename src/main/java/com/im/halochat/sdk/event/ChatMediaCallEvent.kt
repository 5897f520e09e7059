/*
 * Media-call listener in which mediaCallback and mediaCallActionChanged default to no-ops, but
 * every implementer must override mediaCallStatusChanged.
 */
package com.im.halochat.sdk.event

import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallActionChanged
import com.im.halochat.sdk.bean.MediaCallStatusChanged

interface ChatMediaCallEvent {

    fun mediaCallback(event: CallBean) {}

    fun mediaCallStatusChanged(event: MediaCallStatusChanged)

    fun mediaCallActionChanged(event: MediaCallActionChanged) {}
}
