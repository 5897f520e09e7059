/*
 * Applies an admin-role change event to GroupManagerViewModel's member list, only when the event's
 * group matches the loaded group. Each listed user's role is set in place, and the group member
 * data is refetched when the current user is among them.
 */
package com.im.halochat.ui.compose.group.groupManagement

import android.util.Log

import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils

suspend fun GroupManagerViewModel.groupAdminChanged(bean :GroupAdminChangedBean) {
    if (bean.group_id == groupData?.gid ) {
        Log.d("TAG", "GroupSettingsScreenPage: ----------------  !!!!!!!!! " + bean)
        for (aa in bean.user_ids){
            val index = _members.indexOfFirst { it.user_id == aa}
            val member = if (index != -1){
                _members[index]
            }else{
                null
            }
            // role: 2 = admin, 3 = ordinary member
            if (bean.action == "add"){
                member?.role = 2
            } else {
                member?.role = 3
            }
        }
        if (bean.user_ids?.contains(HaloUtils.userId) == true) {
            GroupUtils.getGroupMember(bean.group_id ?: "", true)
        }
    }
}
