/*
 * Records the current user's member type on the view model and replaces its member list with the
 * given sorted members.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.message.bean.GroupMember

fun applyGroupMembers(
    viewModel: SearchGroupMemberViewModel,
    memberType: MemberType,
    sortedData: List<GroupMember>
) {
    viewModel.memberType = memberType
    viewModel._members.clear()
    viewModel._members.addAll(sortedData)
}
