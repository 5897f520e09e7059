/*
 * Wraps a reply as a nullable numeric code, a message and nullable link preview data.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

data class DocLinkInfo(
    val code: Int?,
    val message: String?,
    val data: LinkPreviewResponse?
)
