/*
 * Cancels a voice message's media transfer through the current user's message manager, and marks
 * it as an upload or a download by checking the live upload keys.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.HaloUtils

suspend fun voiceCancelUploadAction(
    payload: VoicePayload?,
    messageId: String,
    msg: MessageItemBean,
) {
    val fileId = payload?.fileId.orEmpty()
    // Without a usable file id there is nothing to cancel, so a null payload or a blank id returns
    // before any manager call.
    if (fileId.isBlank()) return
    // Read before cancelling, so isUpload records whether this key was uploading.
    val wasProgress = FileTransferProgressManager.uploadKeys.value.contains(fileId)
    AccountHelper.getInstance(HaloUtils.getUserId())
        .messageManager
        .mediaFileCancel(
            chatId = msg.chat_id,
            cliMsgId = messageId,
            fileId = fileId,
            isUpload = wasProgress
        )
}
