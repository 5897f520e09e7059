package com.im.halochat.ui.call.bean

/**
 * sender_id 代表发送者id
 * room_id 代表房间id
 * group_id 代表群组id
 */
data class GroupMediaBean(
    var busy: Int = 0,
    var group_id: String? = "",
    var room_id: String? = "",
    var sender_id: String? = "",
    var t_group_id: String? = "",
)
