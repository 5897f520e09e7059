/*
 * Applies a pushed group-info change to the open chat on the main thread. Events for other groups,
 * or without data, are ignored.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal  suspend fun GroupChatViewModel.groupInfoChanged(dataBean: GroupInfoChangedBean) {
    if(dataBean.group_id==chat_id && dataBean.data != null){
        withContext(Dispatchers.Main) {
            // Each field changes only when it has a value: an empty avatar or name, or a count of
            // 0 or less, keeps the current value. A null sessionBean stays null.
            if (dataBean.data.avatar.isNullOrEmpty().not()) {
                sessionBean = sessionBean?.copy(avatar = dataBean.data.avatar ?: "")
            }
            if (dataBean.data.group_name.isNullOrEmpty().not()) {
                sessionBean = sessionBean?.copy(name = dataBean.data.group_name ?: "")
            }
            if(dataBean.data.member_num>0) {
                groupMembers = dataBean.data.member_num
            }

        }

    }
}
