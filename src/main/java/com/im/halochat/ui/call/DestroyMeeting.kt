/*
 * Room event pairing a room id with an error code value.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.ErrorCode

data class DestroyMeeting(val roomId: String, val code: ErrorCode): RoomEvent()
