/*
 * Requests a link preview for a given URL within the message's chat.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.sdk.bean.MessageItemBean

private suspend fun loadLinkPreview(
    url: String,
    msg: MessageItemBean,
) {
    LinkPreviewParser.getLinkPreviewAsync(
        url, true, msg.chat_id
    )
}
