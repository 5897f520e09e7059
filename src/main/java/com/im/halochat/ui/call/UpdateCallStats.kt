/*
 * Room event carrying call statistics for a whole room, not one member.
 */
package com.im.halochat.ui.call

import com.quick.voice.webrtc.common.CallStats

data class UpdateCallStats(val roomId: String, val callStats: CallStats) : RoomEvent()
