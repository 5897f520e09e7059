/*
 * Asks the message manager to cancel one file's transfer in a mixed message, and calls deletePhoto
 * only when that file was uploading and the cancel returned at least one result.
 */
package com.im.halochat.ui.compose.chat.screen

import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.HaloUtils

internal suspend fun cancelMixPhotoUpload(
    fileId: String,
    msg: MessageItemBean,
    deletePhoto: () -> Unit
) {
    // The upload state is read once, before the cancel call, so it drives both the cancel request
    // and the local delete.
    val isUploading = fileId in FileTransferProgressManager.uploadKeys.value

    val res = AccountHelper
        .getInstance(HaloUtils.getUserId())
        .messageManager
        .mediaFileCancel(
            msg.chat_id, // 从 MessageItemBean 中获取 chatId
            msg.cli_msg_id.orEmpty(), // 从 MessageItemBean 中获取 cliMsgId
            fileId,
            isUploading
        )

    // Null or empty data returns early, and the photo is kept.
    res
        .data
        ?.firstOrNull() ?: return

    if (isUploading) {
        deletePhoto()
    }
}
