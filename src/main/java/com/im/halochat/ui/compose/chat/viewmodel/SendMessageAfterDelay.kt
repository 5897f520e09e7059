/*
 * Sends a message item to one chat through the current user's send helper, optionally after a
 * short pause. The message action comes from a locally stored encryption flag.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper

import kotlinx.coroutines.delay

internal suspend fun sendMessageAfterDelay(
    needDelay: Boolean,
    message: MessageItemBean,
    id: String,
    atList: MutableList<String>
) {
    // When needDelay is true, the send waits 100 ms first.
    if (needDelay) {
        delay(100)
    }
    // The flag defaults to true when unset, so action 2 is sent unless false is stored, which
    // gives action 1.
    val isEncrypted = LocalDataHelper.getInstance(Constance.getContext())
        .getBoolean("encrypted", true)
    // A null payload or link id becomes an empty string, and payload type 0 is sent as 1.
    AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.sendChatMsg(
        msg = message.payload ?: "",
        msgType = if (message.payload_type == 0) 1 else message.payload_type,
        receiveId = id,
        chatId = id,
        atList = atList,
        msgExt = "",
        linkMsgId = message.link_msg_id ?: "",
        msgAction = if (isEncrypted) 2 else 1
    )
}
