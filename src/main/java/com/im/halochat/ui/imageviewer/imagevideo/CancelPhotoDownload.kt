/*
 * Stops a message's file transfer by passing its client message ID to the message manager.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import com.im.halochat.sdk.im.MessageManager

/**
 * 取消指定消息的文件传输。
 */
suspend fun cancelPhotoDownload(messageManager: MessageManager, cliMsgId: String) {
    messageManager.cancelFileTransfer(cliMsgId)
}
