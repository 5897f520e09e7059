/*
 * Mirrors SessionRepository for user profiles: the two notify methods emit UserEvents on an
 * unreplayed shared flow, and 64 buffered slots that drop the oldest keep emit from suspending.
 */
package com.im.halochat.ui.compose.repository

import com.im.halochat.sdk.bean.UserInfo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * 用户资料 Repository，通过 [events] 共享用户更新事件。
 */
object UserRepository {

    private val _events = MutableSharedFlow<UserEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * A read-only view, so only this object can emit.
     */
    val events: SharedFlow<UserEvent> = _events

    suspend fun notifyUserUpdated(user: UserInfo) {
        _events.emit(UserEvent.UserUpdated(user))
    }

    suspend fun notifyUserUpdatedRemark(user: UserInfo) {
        _events.emit(UserEvent.UserUpdatedRemark(user))
    }
}
