/*
 * Acts as a process-wide hub: each suspend method wraps its arguments in a SessionEvent and emits
 * it on one shared flow. Nothing is replayed, so collectors see only events sent after they
 * subscribe.
 */
package com.im.halochat.ui.compose.repository

import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * session Repository，通过 [events] 共享 UI的事件。
 */
object SessionRepository {

    /**
     * With 64 buffered slots and DROP_OLDEST, emit never suspends; a lagging collector loses its
     * oldest pending events instead.
     */
    private val _events = MutableSharedFlow<SessionEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val events: SharedFlow<SessionEvent> = _events

    /** The last session list answered through [responseSessionList]. */
    private val _sessionList = MutableStateFlow<List<Session>>(emptyList())
    val sessionList: StateFlow<List<Session>> = _sessionList

    suspend fun getSessionList() {
        _events.emit(SessionEvent.SessionGet(""))
    }

    suspend fun responseSessionList(list: List<Session>) {
        // The list is stored before the event is emitted, so collectors reacting to
        // SessionResponse already read the new list from sessionList.
        _sessionList.value = list
        _events.emit(SessionEvent.SessionResponse(list))
    }

    suspend fun hideSession(chatId: String, isDelete: Boolean) {
        _events.emit(SessionEvent.SessionHide(chatId, isDelete))
    }

    /** Members who became admins of an open group. */
    suspend fun addGroupAdmins(admins: List<UserInfo>) {
        _events.emit(SessionEvent.GroupAdminsAdded(admins))
    }

    /** Members who stopped being admins of an open group. */
    suspend fun removeGroupAdmins(userIds: List<String?>) {
        _events.emit(SessionEvent.GroupAdminsRemoved(userIds))
    }
}
