/*
 * Applies an ownership-transfer event to the loaded group: the new owner's entry in _members
 * becomes role 1 and the operator's becomes role 3. When the current user is the new owner or the
 * operator, a GroupMember with that role is also passed to GroupUtils.updateGroupMember. Events
 * for other groups are ignored.
 */
package com.im.halochat.ui.compose.group.groupManagement

import android.util.Log

import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils

fun GroupManagerViewModel.groupOwnerChanged(bean:GroupOwnerTransferBean) {
    if (bean.group_id ==  groupData?.gid) {
        Log.d("TAG", "groupAdminChanged: ++++++++++++++++++++++++++ !! -------------- " + bean)
        // The operator is treated as the outgoing owner, so only they get the success toast flag.
        if (bean.operator_user_id == HaloUtils.userId) {
            showTransferSuccessToast = true
        }
        // role: 1 = owner, 3 = ordinary member
        val newOwnerIndex = _members.indexOfFirst { it.user_id == bean.new_owner_id }
        if (newOwnerIndex != -1) {
            // The entry is replaced with a copy instead of being mutated in place; a user missing
            // from the list is skipped.
            _members[newOwnerIndex] = _members[newOwnerIndex].copy(role = 1)
        }
        val oldOwnerIndex = _members.indexOfFirst { it.user_id == bean.operator_user_id }
        if (oldOwnerIndex != -1) {
            _members[oldOwnerIndex] = _members[oldOwnerIndex].copy(role = 3)
        }
        if (bean.new_owner_id == HaloUtils.userId) {
            GroupUtils.updateGroupMember(bean.group_id ?: "",
                GroupMember(
                    bean.group_id,
                    1,
                    role = 1
                )
            )
        }
        if (bean.operator_user_id == HaloUtils.userId) {
            GroupUtils.updateGroupMember(bean.group_id ?: "",
                GroupMember(
                    bean.group_id,
                    1,
                    role = 3
                )
            )
        }
    }
}
