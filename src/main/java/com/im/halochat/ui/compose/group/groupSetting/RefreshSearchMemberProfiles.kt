/*
 * Merges freshly fetched user profiles into the search view model's member list in place. The
 * users are indexed by user_id once. Each member slot is then looked up by its own user_id, and on
 * a match it is replaced with a copy whose group id comes from the model's group data and whose
 * profile fields come from the user. Members with no fetched user keep their old values.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.sdk.bean.UserInfo

/** Refreshes the profile fields of the loaded members from the fetched user infos. */
fun refreshSearchMemberProfiles(users: List<UserInfo>, model: SearchGroupMemberViewModel) {
    // associateBy keeps the last user for a repeated user_id, so a later duplicate wins.
    val usersById = users.associateBy { it.user_id }
    val members = model._members
    var i = 0
    while (i < members.size) {
        // No match leaves this member untouched, including its group_id.
        val user = usersById[model._members[i].user_id]
        if (user != null) {
            val member = model._members[i]
            val gid = model.groupData?.gid
            // A missing groupData or gid stores an empty group_id, overwriting the member's
            // previous one.
            val groupId = if (gid == null) "" else gid
            val user_id = user.user_id
            val avatar = user.avatar
            val avatarOrEmpty = if (avatar == null) "" else avatar
            val name = user.name
            val nameOrEmpty = if (name == null) "" else name
            val avatar_color = user.avatar_color
            val avatarColorOrEmpty = if (avatar_color == null) "" else avatar_color
            val first_name = user.first_name
            val firstNameOrEmpty = if (first_name == null) "" else first_name
            val last_name = user.last_name
            val lastNameOrEmpty = if (last_name == null) "" else last_name
            val username = user.username
            val usernameOrEmpty = if (username == null) "" else username
            val remark_first_name = user.remark_first_name
            val remarkFirstNameOrEmpty = if (remark_first_name == null) "" else remark_first_name
            val remark_last_name = user.remark_last_name
            // set replaces index i without inserting or removing, so size and order stay fixed;
            // e.g. members [u1, u2] with users [u2] only rewrites index 1.
            model._members.set(
                i,
                member.copy(
                    group_id = groupId,
                    user_id = user_id,
                    avatar = avatarOrEmpty,
                    avatar_color = avatarColorOrEmpty,
                    name = nameOrEmpty,
                    username = usernameOrEmpty,
                    first_name = firstNameOrEmpty,
                    last_name = lastNameOrEmpty,
                    remark_first_name = remarkFirstNameOrEmpty,
                    remark_last_name = if (remark_last_name == null) "" else remark_last_name,
                ),
            )
        }
        // Every null field from the user is stored as an empty string, so an old remark is cleared
        // when the user has none.
        i++
    }
}
