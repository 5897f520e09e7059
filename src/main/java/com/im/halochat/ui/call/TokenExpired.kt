/*
 * Room event carrying only the id of the room whose token expired.
 */
package com.im.halochat.ui.call

data class TokenExpired(val roomId: String) : RoomEvent()
