/*
 * Binds a removal callback to one fixed member, giving a no-argument action that a click handler
 * can invoke directly.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

class RemoveMemberAction(
    private val onRemoveUser: (GroupMemberInfo) -> Unit,
    private val member: GroupMemberInfo
) : () -> Unit {
    private fun removeMember() {
        onRemoveUser.invoke(member)
    }

    override fun invoke() {
        removeMember()
    }
}
