/*
 * Cancels the file transfer of one message by its cli_msg_id; with no item or no id nothing is
 * cancelled.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.im.MessageManager

internal class CancelTransferAction(
    private val item: MessageItemBean?,
    private val messageManager: MessageManager
) {
    suspend fun run() {
        item?.cli_msg_id?.let { id ->
            messageManager.cancelFileTransfer(id)
        }
    }
}
