package com.im.halochat.ui.chat.bean

/**
 * toStickerItem passes extra on as the StickerItem's extra.
 */
data class PayLoadStickerSetInfo(
    val id: String,
    val extra: String,
    val category: String
)
