/*
 * Room event with a member's volume, keyed by room info rather than id.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.IMember
import com.quick.voice.api.IRoomInfo

data class UpdateCallVolume(val roomInfo: IRoomInfo, val member: IMember, val volume: Double) :
    RoomEvent()
