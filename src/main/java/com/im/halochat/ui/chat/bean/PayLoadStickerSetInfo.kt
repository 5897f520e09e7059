package com.im.halochat.ui.chat.bean

/**
 * toStickerItem passes extra on as the StickerItem keywords.
 */
data class PayLoadStickerSetInfo(
    val id: String,
    val extra: String,
    val category: String
)
