/*
 * Room event carrying an integer error code and its text description.
 */
package com.im.halochat.ui.call

data class CallError(val code: Int, val desc: String): RoomEvent()
