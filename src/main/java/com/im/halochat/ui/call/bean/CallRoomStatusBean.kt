package com.im.halochat.ui.call.bean

/**
 * 单选房间的状态
 */
data class CallRoomStatusBean(
    var room_id: String? = "",
    var gid: String? = "",
    var busy: Int = 0,
    var group_id: String? = "",
    var sender_id: String? = "",
    var t_group_id: String? = "",
    var receiver_ids: List<String>? = null
)
