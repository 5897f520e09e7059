/*
 * Handles an admin-change event only when it is for the open chat and lists the current user. It
 * then looks up the group member and passes it to groupRoleChanged.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils

internal suspend fun GroupChatViewModel.groupAdminChanged(bean:GroupAdminChangedBean) {
   if(bean.group_id != chat_id  || bean.user_ids.contains(HaloUtils.getUserId()).not())return

    val groupMember: GroupMember? =
        GroupUtils.getGroupMember(bean.group_id ?: "", true)
    groupMember?.let {
        groupRoleChanged(it)
    }


}
