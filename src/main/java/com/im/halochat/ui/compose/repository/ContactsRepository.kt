/*
 * Broadcasts contact events to current collectors of events: a request to sync accounts and
 * contacts, or a notice that the contact list changed.
 */
package com.im.halochat.ui.compose.repository

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

sealed class ContactsEvent {
    // 请求同步账号与联系人
    data object AsyncContacts : ContactsEvent()
    // 联系人列表有变化
    data object ContactsChange : ContactsEvent()
}

/**
 * 联系人 Repository，通过 [events] 共享联系人事件。
 */
object ContactsRepository {

    /**
     * With 64 extra slots and DROP_OLDEST, emit never suspends; a full buffer discards the oldest
     * event not yet seen by a slow collector.
     */
    private val _events = MutableSharedFlow<ContactsEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val events: SharedFlow<ContactsEvent> = _events

    suspend fun notifyAsyncContacts() {
        _events.emit(ContactsEvent.AsyncContacts)
    }

    suspend fun notifyContactsChange() {
        _events.emit(ContactsEvent.ContactsChange)
    }
}
