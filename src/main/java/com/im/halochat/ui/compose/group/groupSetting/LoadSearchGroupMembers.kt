/*
 * Applies an incremental batch of group member changes to the search view model's member list. It
 * resolves user profiles for every member in the batch through the current account's connections
 * manager. It then copies the profile fields onto each member. On the main dispatcher, it adds,
 * replaces or removes entries by user_id, and finally re-sorts the whole list.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadGroupMembers(
    list: GroupMembersList,
    model: SearchGroupMemberViewModel,
) {
    // A null user_id is sent as an empty string, so the request has one id per member in the
    // batch.
    val userIds = list.increment.map { it.user_id ?: "" }
    val manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager

    val userInfoResult: ReqResultT<List<UserInfo>?> =
        manager.resolveUsersInfo(userIds, false)

    // A non-zero code ends the call here, so none of the batch's changes reach model._members.
    if (userInfoResult.code != 0) return

    // If the same user_id appears more than once, associateBy keeps the last one. Null data gives
    // an empty map, so no profile is copied, but the changes are still applied below.
    val userInfoMap = userInfoResult.data?.associateBy { it.user_id } ?: emptyMap()

    list.increment.forEach { groupMember ->
        val userInfo = userInfoMap[groupMember.user_id]
        // A member without a resolved profile keeps whatever name and avatar fields it already
        // had.
        if (userInfo != null) {
            groupMember.avatar = userInfo.avatar ?: ""
            groupMember.name = userInfo.name ?: ""
            groupMember.avatar_color = userInfo.avatar_color ?: ""
            groupMember.first_name = userInfo.first_name ?: ""
            groupMember.last_name = userInfo.last_name ?: ""
            groupMember.username = userInfo.username ?: ""
            groupMember.remark_first_name = userInfo.remark_first_name ?: ""
            groupMember.remark_last_name = userInfo.remark_last_name ?: ""
            groupMember.state = userInfo.state ?: 0
        }
    }

    // All reads and writes of model._members happen on Main. The batch is applied in order, so a
    // batch of [A type 1, A type 3] adds A and then removes it.
    withContext(Dispatchers.Main) {
        for (groupMember in list.increment) {
            // operation_type: 1 = added, 2 = updated, 3 = removed
            when (groupMember.operation_type) {
                1 -> {
                    // A duplicate add for a user_id that is already present is ignored.
                    if (model._members.none { it.user_id == groupMember.user_id }) {
                        model._members.add(groupMember)
                    }
                }

                2 -> {
                    // An update for a user_id that is not in the list is dropped rather than
                    // inserted.
                    val index = model._members.indexOfFirst { it.user_id == groupMember.user_id }
                    if (index != -1) {
                        model._members[index] = groupMember
                    }
                }

                3 -> {
                    model._members.removeAll { it.user_id == groupMember.user_id }
                }

                else -> {
                    Log.w("GroupMember", "operation_type: ${groupMember.operation_type}")
                }
            }
        }

        // The list is sorted as a copy, then cleared and refilled, so the same _members instance
        // holds the new order.
        val sorted = UserUtils.sortGroupMembers(model._members.toList())
        model._members.clear()
        model._members.addAll(sorted)
    }
}
