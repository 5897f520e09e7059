/*
 * Applies an admin-change event for this group to the view model's member list, then re-sorts that
 * list. If the ID from HaloUtils.getUserId() is among the changed users, that user's member record
 * is fetched and passed to groupRoleChanged.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.util.Log
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupSettingsViewModel.handleGroupAdminChanged(bean: GroupAdminChangedBean) {
    // Events whose group_id differs from groupData's gid are ignored.
    if (bean.group_id != groupData?.gid) return
    Log.d("TAG", "GroupSettingsScreenPage: ----------------  !!!!!!!!! $bean")
    withContext(Dispatchers.Main) {
        for (i in bean.user_ids) {
            val index = _members.indexOfFirst {
                it.user_id == i
            }
            // IDs that are not in the list are skipped.
            if (index == -1) continue
            // role codes: 2 = admin, 3 = regular member
            _members[index] = _members[index].copy(
                role = if (bean.action == "add") {
                    2
                } else {
                    3
                }
            )
        }
        val sortedMembers = UserUtils.sortGroupMembers(_members)
        // The list is cleared and refilled, so the same list instance now holds the sorted order.
        _members.clear()
        _members.addAll(sortedMembers)
    }

    if (bean.user_ids.contains(HaloUtils.getUserId())) {
        GroupUtils.getGroupMember(bean.group_id ?: "", true)
            ?.also {
                groupRoleChanged(it)
            }
    }
}
