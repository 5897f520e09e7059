/*
 * Replaces the view model's search result list with the given members, clearing earlier results
 * first.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.message.bean.GroupMember

fun updateSearchMembers(
    viewModel: SearchGroupMemberViewModel,
    localList: List<GroupMember>
) {
    viewModel._membersSearch.clear()
    viewModel._membersSearch.addAll(localList)
}
