package com.im.halochat.ui.compose.chat.helper

import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.HaloUtils

// Retries decrypting the stored messages of the given chat for the current user.
suspend fun updateRetryChatId(chatId: String) {
    // The user id is read on each call, so the account is whichever user is current then.
    AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.retryDecryptStoreMessages(chatId)
}
