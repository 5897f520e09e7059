/*
 * Replaces the member list wholesale: old entries are cleared, then users added.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.im.halochat.ui.compose.message.bean.GroupMember

fun GroupManagerViewModel.applyGroupMembers(users : List<GroupMember>)  {
    _members.clear()
    _members.addAll(users)
}
