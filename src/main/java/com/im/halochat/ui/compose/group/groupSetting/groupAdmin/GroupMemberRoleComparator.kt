/*
 * Orders group members by ascending role, so role 1 sorts before role 2.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import com.im.halochat.ui.compose.message.bean.GroupMember

class GroupMemberRoleComparator<T> : Comparator<GroupMember> {
    override fun compare(o1: GroupMember, o2: GroupMember): Int {
        return compareValues(o1.role, o2.role)
    }
}
