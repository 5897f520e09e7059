/*
 * Sets a chat's message expiry duration through the account's message manager and copies it into
 * the view model's session on success.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.HaloUtils

/**
 * 更新会话消息有效期。
 */
internal suspend fun updateSessionDuration(
    viewModel: BaseChatViewModel,
    session: Session,
    duration: Long,
) {
    val chatId = session.chat_id ?: ""
    val accountManager = AccountHelper.getInstance(HaloUtils.getUserId())
    val result = accountManager.messageManager.setSessionExpireDuration(chatId, duration)

    // Only result code 0 updates the local copy, and a null sessionBean stays null.
    if (result.code == 0) {
        viewModel.sessionBean = viewModel.sessionBean?.copy(expire_duration = duration)
    }
}
