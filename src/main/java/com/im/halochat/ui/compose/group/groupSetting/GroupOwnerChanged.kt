/*
 * Applies a group-owner transfer to the settings view model: the new owner gets role 1 and the
 * operator role 3 in a re-sorted member list that is swapped in on the main thread. When the
 * current user is the operator, the transfer-success toast flag is set. When the current user is
 * either party, their new role is saved through GroupUtils and passed to groupRoleChanged.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.util.Log
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GroupSettingsViewModel.groupOwnerChanged(bean: GroupOwnerTransferBean) {
    if (bean.group_id!= groupData?.gid) {
        return
    }

    Log.d("TAG", "groupOwnerChanged: ++++++++++++++++++++++++++ !! -------------- $bean")

    val mutableMembers = _members.toList()
    var newMembers: List<GroupMember>
    // 处理转让成功确认弹框
    if (bean.operator_user_id == HaloUtils.userId) {
        showTransferSuccessToast = true
    }
    newMembers = mutableMembers.map { member ->
        when  {
            // The new-owner branch is checked first, so a member matching both ids ends with role
            // 1.
            member.user_id == bean.new_owner_id -> member.copy(role = 1)
            member.user_id == bean.operator_user_id -> member.copy(role = 3)
            else -> member
        }
    }
    val newMemberList = UserUtils.sortGroupMembers(newMembers)


    // Both this function and loadGroupMembers change _members only on the main thread.
    withContext(Dispatchers.Main) {
        _members.clear()
        _members.addAll(newMemberList)
    }
//当前用户为新群主或原群主时，更新其群角色
    if (bean.new_owner_id == HaloUtils.userId) {
        val groupMember = GroupMember(
            bean.group_id, role = 1, is_tmp_member = 1
        )
        GroupUtils.updateGroupMember(bean.group_id?:"", groupMember)
        groupRoleChanged(groupMember)
    }
    if (bean.operator_user_id == HaloUtils.userId) {
        val groupMember = GroupMember(
            bean.group_id, role = 3, is_tmp_member = 1
        )
        GroupUtils.updateGroupMember(bean.group_id?:"", groupMember)
        groupRoleChanged(groupMember)
    }
}
