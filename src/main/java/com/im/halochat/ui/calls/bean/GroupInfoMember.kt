/*
 * Holds one group's fields and its members; every property has a default.
 */
package com.im.halochat.ui.calls.bean

data class GroupInfoMember(
    var group_id: String = "",
    var name: String = "",
    var avatar: String = "",
    var creator_uid: String = "",
    var status: Int = 0,
    var create_at: Long = 0,
    var groupMembers:List<MemberListBean>? = null
)
