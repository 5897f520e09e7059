/*
 * Loads a group's members for the current account and fills each one with profile fields from a
 * second lookup of user info. It then filters and sorts the members and publishes them, with the
 * user's own role, to the view model on the main dispatcher. A nonzero result code, null data or
 * empty member list returns early and leaves the view model unchanged.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UserUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchAndApplyGroupMembers(
    groupInfo: GroupInfoBean,
    isKipLoal: Boolean,
    viewModel: SearchGroupMemberViewModel
) {
    val fetchResult =
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.fetchGroupMembers(
            groupInfo.gid ?: "", isKipLoal
        )

    if (fetchResult.code != 0) return

    val members = fetchResult.data ?: return
    if (members.isEmpty()) return

    val users = members.map { it.user_id ?: "" }
    val resolveResult =
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.resolveUsersInfo(
            users, false
        )

    if (resolveResult.code != 0) return

    var memberType = MemberType.general
    // Profiles are keyed by user_id, so for a duplicate id the last profile wins. Null data leaves
    // every member without profile fields.
    val userMap = resolveResult.data?.associateBy { it.user_id } ?: emptyMap()

    members.forEach { member ->
        if (HaloUtils.getUserId() == member.user_id) {
            // Only the current user's row sets memberType: role 1 is owner, role 2 is admin and
            // anything else is general. It stays general if the user is not in the list.
            memberType = when (member.role) {
                1 -> MemberType.owner
                2 -> MemberType.admin
                else -> MemberType.general
            }
        }
        userMap[member.user_id]?.apply {
            member.avatar = avatar ?: ""
            member.name = name ?: ""
            member.avatar_color = avatar_color ?: ""
            member.first_name = first_name ?: ""
            member.last_name = last_name ?: ""
            member.username = username ?: ""
            member.remark_first_name = remark_first_name ?: ""
            member.remark_last_name = remark_last_name ?: ""
            member.state = state ?: 0
        }
    }

    // 步骤3：过滤和排序
    val showGroupMember = if (GroupUtils.showGroupMember(groupInfo.gid ?: "")) {
        members
    } else {
        // When members are hidden, only owners (role 1) and admins (role 2) remain visible.
        members.filter { it.role == 1 || it.role == 2 }
    }

    val sortedData = UserUtils.sortGroupMembers(showGroupMember)
    // The view model's lists are changed only on the main thread.
    withContext(Dispatchers.Main) {
        applyGroupMembers(viewModel, memberType, sortedData)
    }
}
