package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.sdk.bean.UserInfo

/** Refreshes the profile fields of the loaded members from the fetched user infos. */
fun refreshSearchMemberProfiles(users: List<UserInfo>, model: SearchGroupMemberViewModel) {
    // If users holds one user_id twice, the later entry wins. Members with no match in users keep
    // their current fields.
    val associateByTo = users.associateBy { it.user_id }
    val iArr = model._members
    var i = 0
    while (i < iArr.size) {
        val groupMember = associateByTo[model._members[i].user_id]
        if (groupMember != null) {
            val tmpGet = model._members[i]
            // gid comes from the loaded group rather than the fetched user, and becomes an empty
            // string when groupData is null.
            val str = model.groupData?.gid
            val g = if (str == null) "" else str
            val user_id = groupMember.user_id
            val avatar = groupMember.avatar
            val str3 = if (avatar == null) "" else avatar
            val name = groupMember.name
            val str4 = if (name == null) "" else name
            val avatar_color = groupMember.avatar_color
            val str5 = if (avatar_color == null) "" else avatar_color
            val first_name = groupMember.first_name
            val str6 = if (first_name == null) "" else first_name
            val last_name = groupMember.last_name
            val str7 = if (last_name == null) "" else last_name
            val username = groupMember.username
            val str8 = if (username == null) "" else username
            val remark_first_name = groupMember.remark_first_name
            val str9 = if (remark_first_name == null) "" else remark_first_name
            val remark_last_name = groupMember.remark_last_name
            // The entry is replaced at the same index, so the member list keeps its order and
            // size. Null profile fields are stored as empty strings.
            model._members.set(
                i,
                tmpGet.copy(
                    group_id = g,
                    user_id = user_id,
                    avatar = str3,
                    avatar_color = str5,
                    name = str4,
                    username = str8,
                    first_name = str6,
                    last_name = str7,
                    remark_first_name = str9,
                    remark_last_name = if (remark_last_name == null) "" else remark_last_name,
                ),
            )
        }
        i++
    }
}
