/*
 * Room event whose only content is a single status string.
 */
package com.im.halochat.ui.call

data class GroupStatus(val status: String) : RoomEvent()
