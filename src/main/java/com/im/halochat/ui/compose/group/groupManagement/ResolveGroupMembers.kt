/*
 * Merges an incremental member change list into _members. Profile info for every id in the
 * increment is first resolved through connectionsManager and copied onto the incoming members.
 * Then each member's operation_type is applied on the main thread: 1 adds it if absent, 2 replaces
 * an existing entry, 3 removes every entry with that id. A non-zero result code leaves _members
 * untouched.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.im.halochat.sdk.bean.GroupMembersList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GroupManagerViewModel.resolveGroupMembers(list :GroupMembersList) {
    val members = list.increment
    // Null ids become empty strings, so the request has one id per incoming member.
    val userIds = members.map { it.user_id ?: "" }
    val res = connectionsManager.resolveUsersInfo(userIds, false)
    if (res.code == 0) {
        val data = res.data
        // Keyed by user_id for direct lookup; if the response repeats an id, the last entry wins.
        val dataMap = data?.associateBy { it.user_id }
        dataMap?.let { map ->
            members.forEach { member ->
                val userInfo = map[member.user_id]
                userInfo?.let { info ->
                    member.avatar = info.avatar ?: ""
                    member.name = info.name ?: ""
                    member.avatar_color = info.avatar_color ?: ""
                    member.first_name = info.first_name ?: ""
                    member.last_name = info.last_name ?: ""
                    member.username = info.username ?: ""
                    member.remark_first_name = info.remark_first_name ?: ""
                    member.remark_last_name = info.remark_last_name ?: ""
                    member.state = info.state ?: 0
                }
            }
        }
        // _members is changed only on the main dispatcher, after the network call returns.
        withContext(Dispatchers.Main) {
            members.forEach { member ->
                when (member.operation_type) {
                    1 -> {
                        val existingMember = _members.find { it.user_id == member.user_id }
                        if (existingMember == null) {
                            _members.add(member)
                        }
                    }

                    2 -> {
                        val index = _members.indexOfFirst { it.user_id == member.user_id }
                        if (index != -1) {
                            // Unknown ids are ignored, not added; any operation_type other than 1,
                            // 2 or 3 does nothing.
                            _members[index] = member
                        }
                    }

                    3 -> {
                        _members.removeAll { it.user_id == member.user_id }
                    }
                }
            }
        }
    }
}
