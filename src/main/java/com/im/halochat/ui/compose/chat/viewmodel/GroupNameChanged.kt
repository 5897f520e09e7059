/*
 * Applies a group rename event to this chat's session and group data, ignoring events for any
 * other group.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.im.halochat.ui.compose.bean.GroupNameChangedBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun GroupChatViewModel.groupNameChanged(bean: GroupNameChangedBean) {
    viewModelScope.launch {
        if (bean.group_id == chat_id) {
            withContext(Dispatchers.Main) {
                // A null name is stored as an empty string, and a null sessionBean or groupData
                // stays null.
                sessionBean = sessionBean?.copy(name = bean.name ?: "")
                groupData = groupData?.copy(group_name = bean.name ?: "")
            }
        }
    }
}
