/*
 * Starts the message file download for a viewer photo, but only when that photo is a message item.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.imageviewer.core.Photo

/**
 * 如果照片是 [MessageItemBean]，则通过 [messageManager] 下载其文件；否则不做任何事。
 */
suspend fun downloadPhotoFile(
    photo: Photo?,
    messageManager: MessageManager
) {
    // The as? cast gives null for a null photo or any other Photo type, and the elvis then returns
    // without downloading.
    val messageItem = photo as? MessageItemBean ?: return
    messageManager.downloadFile(messageItem)
}
