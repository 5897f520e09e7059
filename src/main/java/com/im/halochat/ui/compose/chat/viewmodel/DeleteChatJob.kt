/*
 * Clears chatId's unread count and hides its session, optionally with its history, then runs
 * onSuccess on Main. Any failure is toasted on Main and printed.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * SingleChatViewModel 辅助：删除单聊会话任务
 */
internal suspend fun deleteChatJob(
    chatId: String,
    alsoDeleteHistory: Boolean,
    onSuccess: () -> Unit
) {
    try {
        // The unread count is reset first, so it stays zero even if hiding the session throws.
        SessionUtils.setUnread(chatId, 0)
        SessionRepository.hideSession(chatId, alsoDeleteHistory)

        withContext(Dispatchers.Main) {
            deleteChatSuccess(onSuccess)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            deleteChatError(e)
        }
        e.printStackTrace()
    }
}
