/*
 * Holds one attachment's name, its size as ready-made text, and an optional type.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

data class DocAttachment(
    val fileName: String,
    val fileSize: String,
    val fileType: String? = null
)
