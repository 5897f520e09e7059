/*
 * Requests a link preview for an entity's URL, scoped to the message's chat.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.chat.bean.Entity

private suspend fun loadEntityLinkPreview2(
    firstUrl: Entity,
    msg: MessageItemBean,
) {
    // A missing URL becomes an empty string before the call.
    LinkPreviewParser.getLinkPreviewAsync(
        firstUrl.url ?: "", true, msg.chat_id
    )
}
