/*
 * All four fields default to empty or false, yet remain nullable and mutable.
 */
package com.im.halochat.ui.call.bean

data class CallTokenBean(
        var rtc_token: String? = "",
        var room_id: String? = "",
        var user_id: String? = "",
        var isJoinedRoom: Boolean? = false
)
