/*
 * Holds a group's fields as mutable properties, each defaulted, so GroupInfo() builds without
 * arguments.
 */
package com.im.halochat.ui.calls.bean

data class GroupInfo(
    var gid: String = "",
    var group_id: String = "",
    var name: String = "",
    var avatar: String = "",
    var creator_uid: String = "",
    var status: Int = 0,
    var create_at: Long = 0,
    var is_encryption: String = "0"
)
