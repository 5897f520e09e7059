package com.im.halochat.sdk.bean

/**
 * 群成员信息
 */
data class CGroupMember(
    var id: Long = 0,
    var category: Int = 0,
    var user_id: String = "",
    var name: String = "",
    var avatar: String = "",
    var role: Int = 0,
    var create_at: Long = 0,
    var update_at: Long = 0,
    var removed: Int = 0,
    var username: String
)
