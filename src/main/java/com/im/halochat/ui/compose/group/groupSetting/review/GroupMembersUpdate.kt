/*
 * Applies an incoming member increment to the view model, but only when its group id matches the
 * gid of the view model's current group.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.sdk.bean.GroupMembersList

private suspend fun groupMembersUpdate(
    groupMembersList: GroupMembersList,
    viewModel: GroupJoinViewModel
) {
    val group_id = groupMembersList.group_id
    if (group_id == viewModel.groupInfo?.gid) { // 群id
        val dMembers = groupMembersList.increment as MutableList<GroupMembers>
        viewModel.updateGroupMembers(dMembers)
    }
}
