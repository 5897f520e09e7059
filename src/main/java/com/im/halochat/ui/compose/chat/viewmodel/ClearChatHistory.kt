/*
 * Clears the stored messages of a chat through the current user's message manager. Only on success
 * does it broadcast the clear, then show a toast and run the callback on the main thread.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.repository.ChatRepository
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 清空指定会话的聊天记录
 * [chatId] 会话 ID
 * [onComplete] 清空成功后在主线程回调
 */
suspend fun clearChatHistory(
    chatId: String,
    onComplete: () -> Unit
) {
    val result = AccountHelper.getInstance(HaloUtils.getUserId())
        .messageManager.clearMessages(chatId)
    // On failure nothing is broadcast, no toast appears and onComplete is never called.
    if (result.isSuccess) {
        ChatRepository.notifyChatHistoryCleared(chatId)
        // The broadcast above runs on the caller's dispatcher, and only the UI work switches to
        // Main.
        withContext(Dispatchers.Main) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_chat_history_cleared))
            onComplete()
        }
    }
}
