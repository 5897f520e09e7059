/*
 * Binds one member to a click callback, so invoking it with no arguments reports that member.
 */
package com.im.halochat.ui.compose.search.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

internal class MemberClickAction(
    private val onItemClick: (GroupMemberInfo) -> Unit,
    private val member: GroupMemberInfo,
) : () -> Unit {
    override fun invoke() = onItemClick(member)
}
