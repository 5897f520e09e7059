/*
 * Room event with one member's upstream and downstream network quality in a room.
 */
package com.im.halochat.ui.call

import com.quick.base.api.NetQualityType

data class UpdateCallQuality(
    val roomId: String,
    val memberId: String,
    val upQuality: NetQualityType,
    val downQuality: NetQualityType
) : RoomEvent()
