/*
 * Merges an incremental member update into _members. Profiles for all users in the increment are
 * fetched in one call and copied onto the increment items, with nulls turned into empty strings or
 * 0. Each item is then added, replaced or removed by its operation_type, and the list is
 * re-sorted. If the lookup returns a nonzero code, nothing changes.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.util.Log
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GroupSettingsViewModel.loadGroupMembers(membersList: GroupMembersList){

    val result = connectionsManager.resolveUsersInfo(
        membersList.increment.map { it.user_id ?: "" },
        false
    )
    if (result.code == 0)
    withContext(Dispatchers.Main) {
        val map = result.data?.associateBy { it.user_id } ?: emptyMap()

        membersList.increment.forEach {
            // Items with no matching profile keep their own fields.
            map[it.user_id]?.let { info ->
                it.avatar = info.avatar?:""
                it.name = info.name?:""
                it.avatar_color = info.avatar_color?:""
                it.first_name = info.first_name?:""
                it.last_name = info.last_name?:""
                it.username = info.username?:""
                it.remark_first_name = info.remark_first_name?:""
                it.remark_last_name = info.remark_last_name?:""
                it.state = info.state?:0
            }
        }
        //按 operation_type 更新_members成员信息(1 新增, 2 更新, 3 移除)
        membersList.increment.forEach { item ->
            when (item.operation_type) {
                // An add for a user who is already listed is skipped, so a repeated increment
                // makes no duplicate.
                1-> { if (!_members.any { it.user_id == item.user_id }) _members.add(item) }
                2-> {
                    val index = _members.indexOfFirst { it.user_id == item.user_id }
                    // An update for a user who is not yet listed is dropped, not added.
                    if (index!= -1) _members[index] = item
                }
                3-> { _members.removeAll { it.user_id == item.user_id } }
                else-> Log.w(
                    "GroupMember",
                    "operation_type: ${item.operation_type}"
                )
            }
        }
        val sortedList = UserUtils.sortGroupMembers(_members)
        _members.clear()
        _members.addAll(sortedList)
    }
}
