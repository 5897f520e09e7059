/*
 * Handles a group ownership transfer for the open chat by changing only the current user's own
 * role. The new owner gets role level 1 and the transferring operator gets 3. Each change is saved
 * through GroupUtils, then passed to groupRoleChanged.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.launch

fun GroupChatViewModel.groupOwnerChanged(bean: GroupOwnerTransferBean) {
    viewModelScope.launch {
        if (bean.group_id == chat_id) {
            // The new owner becomes role 1
            if (bean.new_owner_id == HaloUtils.getUserId()) {
                val member = GroupMember(
                    bean.group_id,
                    1,
                    role_level = 1
                )
                GroupUtils.updateGroupMember(bean.group_id ?: "", member)
                // The two checks are independent, so if the user is both new owner and operator,
                // role level 1 is applied and then overwritten by 3.
                groupRoleChanged(member)
            }
            // The previous owner who made the transfer becomes role 3
            if (bean.operator_user_id == HaloUtils.getUserId()) {
                val member = GroupMember(
                    bean.group_id,
                    1,
                    role_level = 3
                )
                GroupUtils.updateGroupMember(bean.group_id ?: "", member)
                groupRoleChanged(member)
            }
        }
    }
}
