/*
 * Listener for link-preview change notifications; its single method defaults to a no-op.
 */
package com.im.halochat.sdk.event

import com.im.halochat.ui.compose.chat.chatWidgets.msg.LinkPreviewChangedNotify

interface ChatLinkEvent {
    /**
     * 链接预览变更通知
     */
    fun linkPreviewChanged(bean: LinkPreviewChangedNotify) {}
}
