/*
 * Defines the closed set of events SessionRepository broadcasts, so a `when` over them can be
 * exhaustive; five carry payloads and three are bare signals.
 */
package com.im.halochat.ui.compose.repository

import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo

sealed class SessionEvent {
    data class SessionResponse(val list: List<Session>) : SessionEvent()
    data class SessionGet(val str: String) : SessionEvent()
    data class SessionHide(val chatId: String, val isDelete: Boolean) : SessionEvent()
    data object SessionListUpdated : SessionEvent()
    data object SessionPinStatusChanged : SessionEvent()
    data object SessionLastMessageChanged : SessionEvent()
    data class GroupAdminsAdded(val admins: List<UserInfo>) : SessionEvent()
    /**
     * Ids are nullable, so collectors must handle null entries.
     */
    data class GroupAdminsRemoved(val userIds: List<String?>) : SessionEvent()
}
