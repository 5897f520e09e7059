/*
 * Room event naming a member's stream types in a room; the set drops duplicates.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.StreamType

data class CloseStream(
    val roomId: String,
    val memberId: String,
    val streamTypes: Set<StreamType>
): RoomEvent()
