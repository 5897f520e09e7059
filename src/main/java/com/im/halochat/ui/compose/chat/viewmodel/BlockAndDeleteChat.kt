/*
 * Clears a chat's unread count and hides its session, then runs the callback; any exception is
 * shown as a toast and printed instead.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun blockAndDeleteChat(chatId: String, onSuccess: () -> Unit) {
    try {
        SessionUtils.setUnread(chatId, 0)
        SessionRepository.hideSession(chatId, true)
        // UI work and the callback run on the main dispatcher, whatever context the caller uses.
        withContext(Dispatchers.Main) {
            onSuccess()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            ToastUtil.show(e.message.toString())
        }
        e.printStackTrace()
    }
}
