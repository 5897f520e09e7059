package com.im.halochat.ui.compose.chat.chatWidgets.msg

/**
 * Width and height are taken as given; no range is checked here.
 */
data class ImageInfo(
    val url: String,
    val width: Int,
    val height: Int,
) {
    /** Width over height, kept to the range the layouts handle; 1 when the height is unknown. */
    val displayAspect: Float
        get() = if (height > 0) (width.toFloat() / height.toFloat()).coerceIn(0.48f, 2.4f) else 1f

    val isLandscape: Boolean
        get() = displayAspect > 1f
}
