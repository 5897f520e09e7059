/*
 * Groups a section title with an optional file count, attachments or text body, each of which
 * defaults to null.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

data class DocCardSection(
    val sectionTitle: String?,
    val fileCount: Int? = null,
    val attachments: List<DocAttachment>? = null,
    val textContent: String? = null
)
