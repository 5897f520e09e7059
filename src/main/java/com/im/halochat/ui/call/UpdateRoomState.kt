/*
 * Room event carrying a room's new state together with its id.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.RoomState

data class UpdateRoomState(val roomId: String, val roomState: RoomState) : RoomEvent()
