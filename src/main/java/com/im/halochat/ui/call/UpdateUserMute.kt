/*
 * Room event with the room info and a list of muted users together.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.IRoomInfo
import com.quick.voice.api.MuteUser

data class UpdateUserMute(val roomInfo: IRoomInfo, val muteUsers: List<MuteUser>) : RoomEvent()
