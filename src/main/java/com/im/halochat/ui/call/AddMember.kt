/*
 * Room event carrying a member object with its room and member ids.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.IMember

data class AddMember(
    val roomId: String,
    val memberId: String,
    val member: IMember
): RoomEvent()
