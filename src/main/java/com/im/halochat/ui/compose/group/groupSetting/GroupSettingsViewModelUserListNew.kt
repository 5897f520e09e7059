/*
 * Merges fetched user profiles into the existing member list in place, matching by user_id; each
 * matched member is replaced by a copy with the profile fields and the current group id.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.GroupMember

suspend fun GroupSettingsViewModel.updateUserListNew(userInfoList: List<UserInfo>) {
    // If a user_id repeats in the input, associateBy keeps the last record.
    val userInfoMap = userInfoList.associateBy { it.user_id }
    _members.indices.forEach { i ->
        val member = _members[i]
        // Members with no matching record stay unchanged, and null profile fields become empty
        // strings.
        val user = userInfoMap[member.user_id] ?: return@forEach
        _members[i] = member.copy(
            group_id = groupData?.gid.orEmpty(),
            user_id = user.user_id,
            avatar = user.avatar.orEmpty(),
            name = user.name.orEmpty(),
            avatar_color = user.avatar_color.orEmpty(),
            first_name = user.first_name.orEmpty(),
            last_name = user.last_name.orEmpty(),
            username = user.username.orEmpty(),
            remark_first_name = user.remark_first_name.orEmpty(),
            remark_last_name = user.remark_last_name.orEmpty(),
        )
    }
}
