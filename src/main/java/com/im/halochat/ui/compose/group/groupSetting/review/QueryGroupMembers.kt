/*
 * Fetches the chat's group members through the current user's account and passes the model only
 * those whose role is null or nonzero; a nonzero result code or null data leaves the model
 * untouched.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.HaloUtils

internal suspend fun queryGroupMembers(chatId: String, model: GroupJoinViewModel) {
    val result =
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.fetchGroupMembers(
            chatId, true
        )
    if (result.code == 0) {
        (result.data as List<GroupMember>?)?.apply {
            val lists = mutableListOf<GroupMember>()
            for (i in this) {
                // For example, members with roles 0, 1 and null keep the last two.
                if (null == i.role || i.role != 0) {
                    lists.add(i)
                }
            }
            model.updateGroupMembers(lists)
        }
    }
}
