/*
 * Copies the role from the Ref holder into memberType and swaps in the sorted members.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.message.bean.GroupMember
import kotlin.jvm.internal.Ref

private suspend fun GroupSettingsViewModel.applySortedMembers(
    role: Ref.ObjectRef<MemberType>,
    sortedData: List<GroupMember>
) {
    // 更新UI状态
    memberType = role.element
    // Clearing first makes the sorted data replace the old entries instead of being appended to
    // them.
    _members.clear()
    _members.addAll(sortedData)
}
