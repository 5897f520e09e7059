/*
 * Fetches group info for the session's chat and publishes it to groupData on the main thread.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.GroupUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GroupManagerViewModel.queryGroupInfo(session: Session) {
    // A null fetch result returns early and leaves groupData unchanged.
    val data = GroupUtils.getGroupInfoAsync(session.chat_id  ?: "") ?: return
    withContext(Dispatchers.Main) {
        groupData = data
    }
}
