/*
 * Saves a message's photo to the gallery, first from the media file resolved by file id, then
 * falling back to the file stored locally under the client message id.
 */
package com.im.halochat.ui.compose.chat.screen

import android.content.Context

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.compose.chat.viewmodel.ViewPhotoVM

internal suspend fun saveMsgPhotoToGallery(
    msg: MessageItemBean?,
    messageManager: MessageManager,
    vm: ViewPhotoVM,
    context: Context
) {
    // Only the first source of a mixed message is used; any missing link in the chain yields null
    // and skips straight to the fallback.
    val imageMsgContent = msg?.mixMsgContent
        ?.sources
        ?.firstOrNull()
        ?.imageMsgContent
    if (imageMsgContent != null) {
        // The lookup takes a list of ids, and only the first result counts.
        val fileInfo = messageManager.getMediaFileByFileId(listOf(imageMsgContent.file_id))
            .data
            ?.firstOrNull()
        val savedUri = fileInfo?.let {
            vm.saveFileToGallery(
                context,
                it.file_path,
                it.file_name
            )
        }
        // A null URI from the save is treated as failure, so the local fallback still runs.
        if (savedUri != null) return
    }

    // Fall back to the locally stored file of the message
    val localImagePath = msg?.cli_msg_id?.let { messageManager.getFileByClientMsgId(it) }
    if (localImagePath != null) {
        vm.saveFileToGallery(
            context,
            localImagePath.path,
            localImagePath.name
        )
    }
}
