/*
 * Room event naming a room and a member in it by id.
 */
package com.im.halochat.ui.call

data class PublishStream(val roomId: String, val memberId: String) : RoomEvent()
