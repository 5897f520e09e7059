/*
 * Sends read receipts for the given message ids through the current user's account message
 * manager.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil

/**
 * 发送已读回执。
 */
internal fun sendReadReceipts(
    viewModel: BaseChatViewModel,
    chatId: String,
    messageIds: List<String>,
) {
    // Any exception is caught and logged, never rethrown, so callers get no error back.
    try {
        val accountManager = AccountHelper.getInstance(HaloUtils.getUserId())
        accountManager.messageManager.sendReadReceipts(chatId, messageIds)
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtil.e(viewModel.TAG, "createChat-fail-->:${e.message}", true, e)
    }
}
