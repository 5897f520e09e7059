/*
 * Asks the current user's message manager to cancel a media transfer, telling it whether the file
 * is still in the upload set; the first result returned is read but discarded.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.HaloUtils

suspend fun cancelMediaUpload(fileId: String, msg: MessageItemBean) {
    val isUploading = FileTransferProgressManager.uploadKeys.value.contains(fileId)
    AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.mediaFileCancel(
        msg.chat_id,
        msg.cli_msg_id ?: "",
        fileId,
        isUploading
    ).data?.firstOrNull()
}
