package com.im.halochat.ui.compose.chat.chatWidgets.msg

/**
 * Width and height are taken as given; no range is checked here.
 */
data class ImageInfo(
    val url: String,
    val width: Int,
    val height: Int,
)
