/*
 * Sets the produced state to the session's group info, or to null when the session is not a group
 * or the lookup throws.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.runtime.ProduceStateScope
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.SessionUtils

internal suspend fun ProduceStateScope<GroupInfoBean?>.loadTopResultGroupInfo(session: Session) {
    value = try {
        if (!SessionUtils.isGroup(session)) null
        else GroupUtils.getGroupInfoAsync(session.chat_id ?: "")
    } catch (e: Exception) {
        null
    }
}
