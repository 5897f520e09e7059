package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.GroupUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun GroupSettingsViewModel.refreshGroupDataOf(session: Session) {
    val bean = GroupUtils.getGroupInfoAsync(session.chat_id ?: "")
    bean?.let {
        // Assign on the main thread; a null lookup leaves groupData unchanged.
        withContext(Dispatchers.Main) {
            groupData = it
        }
    }
}
