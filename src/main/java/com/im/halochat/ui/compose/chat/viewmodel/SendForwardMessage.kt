/*
 * Sends an already built forward payload through the current user's send helper. The id serves as
 * both receiver and chat, with no mentions and an empty linked message id.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.HaloUtils

internal suspend fun sendForwardMessage(
    payload: String,
    payloadType: Int,
    id: String,
    ext: String,
    messageAction: Int
) {
    AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.sendChatMsg(
        msg = payload,
        msgType = payloadType,
        receiveId = id,
        chatId = id,
        atList = mutableListOf(),
        msgExt = ext,
        linkMsgId = "",
        msgAction = messageAction
    )
}
