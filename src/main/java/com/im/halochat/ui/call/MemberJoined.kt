/*
 * Room event carrying a room id and the id of one member.
 */
package com.im.halochat.ui.call

data class MemberJoined(val roomId: String, val memberId: String) : RoomEvent()
