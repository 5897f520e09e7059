/*
 * Holds one group's record with every field defaulted, so an empty instance can be built; only
 * avatar and avatar_color accept null.
 */
package com.im.halochat.ui.calls.bean

data class RemoteGroupInfo(
    var gid: String = "",
    var group_id: String = "",
    var group_name : String = "",
    var avatar : String? = "",
    val avatar_color : String? = "",
    var group_head: String = "",
    var creator_uid: String = "",
    var create_at:Long = 0,
    var is_encryption: String = "",
    var status: Int = 0,
    var group_username: String = "",
    var member_num: Int = 0,
)
