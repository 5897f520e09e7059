/*
 * Room event naming one member's stream by room id and member id.
 */
package com.im.halochat.ui.call

data class SubscribeStream(val roomId: String, val memberId: String) : RoomEvent()
