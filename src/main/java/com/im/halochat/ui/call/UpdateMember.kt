/*
 * Room event naming a single member of a room by id.
 */
package com.im.halochat.ui.call

data class UpdateMember(val roomId: String, val memberId: String) : RoomEvent()
