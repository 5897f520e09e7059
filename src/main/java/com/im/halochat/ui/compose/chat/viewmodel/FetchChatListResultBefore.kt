/*
 * Loads one page of messages for the session's chat through the current user's message manager.
 * The page is anchored at a requested sequence when one is given, and otherwise at the last read
 * sequence.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.HaloUtils

internal class FetchChatListResultBefore(
    private val session: Session,
    private val scrollToMsgSeq: Long?,
) {
    suspend operator fun invoke(): ReqResult {
        val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
        val chatId = session.chat_id ?: ""
        // A null, zero or negative scrollToMsgSeq falls back to last_read_sequence; 0 uses it, 57
        // anchors at 57.
        val sequence = if (scrollToMsgSeq != null && scrollToMsgSeq > 0) scrollToMsgSeq else session.last_read_sequence
        val localSequence = session.local_sequence
        return messageManager.loadMessage(chatId, sequence, localSequence, 2, 100)
    }
}
