/*
 * Applies a group status event to this chat on the main thread, setting both groupStatus and the
 * status held in groupData.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.im.halochat.ui.compose.bean.GroupStatusBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

 ///群状态更新
fun GroupChatViewModel.groupStatus(bean: GroupStatusBean) {
    viewModelScope.launch {
        if (bean.group_id == chat_id) {
            withContext(Dispatchers.Main) {
                groupStatus = bean.status
                // Skipped silently when groupData is null.
                groupData?.status = bean.status
            }
        }
    }
}
