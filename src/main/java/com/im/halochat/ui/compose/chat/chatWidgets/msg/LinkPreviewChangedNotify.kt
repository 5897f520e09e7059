/*
 * Data class carrying a changed preview for a URL.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

data class LinkPreviewChangedNotify(
    val url: String?,
    val preview_type: Int,
    val value: String?
)
