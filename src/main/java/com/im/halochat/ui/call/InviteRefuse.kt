/*
 * Room event holding a room id and a member id as plain strings.
 */
package com.im.halochat.ui.call

data class InviteRefuse(val roomId: String, val memberId: String) : RoomEvent()
