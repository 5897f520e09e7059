/*
 * Room event for a room's whole member list, so only the room id.
 */
package com.im.halochat.ui.call

data class UpdateMembers(val roomId: String) : RoomEvent()
