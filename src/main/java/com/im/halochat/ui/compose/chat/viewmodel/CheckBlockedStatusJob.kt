/*
 * Looks up the user info for targetUid and passes it, possibly null, to the view model's
 * checkBlockedStatus, printing and swallowing any exception.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * SingleChatViewModel 扩展：检测屏蔽状态任务
 */
internal suspend fun SingleChatViewModel.checkBlockedStatusJob(targetUid: String) {
    try {
        val info: UserInfo? = UserUtils.getUserInfo(targetUid)
        // The lookup runs on the caller's dispatcher, and only the blocked-status check moves to
        // Main.
        withContext(Dispatchers.Main) {
            checkBlockedStatus(info, this@checkBlockedStatusJob)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
