/*
 * Room event that pairs a room id with a member id, both non-null.
 */
package com.im.halochat.ui.call

data class InviteCancel(val roomId: String, val memberId: String) : RoomEvent()
