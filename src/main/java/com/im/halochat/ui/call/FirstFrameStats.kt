/*
 * Room event identifying one stream type of one member in a room.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.StreamType

data class FirstFrameStats(val roomId: String, val memberId: String, val streamType: StreamType) : RoomEvent()
