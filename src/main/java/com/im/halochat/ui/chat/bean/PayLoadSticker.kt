package com.im.halochat.ui.chat.bean

import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.sdk.im.StickerManager

data class PayLoadSticker(
    val mediaType: String,
    val id: String,
    val emoji: String?,
    val stickerSetInfo: PayLoadStickerSetInfo
) {
    /**
     * Set info extra becomes keywords, and a null emoji stays null instead of being converted;
     * both URLs and the base64 thumbnail are left unfilled.
     */
    fun toStickerItem(): StickerItem {
        return StickerItem(
            fileId = id,
            setId = stickerSetInfo.id,
            keywords =stickerSetInfo.extra,
            emoji = emoji?.let { StickerManager.hexSequenceToEmoji(it) },
            category = stickerSetInfo.category,
            thumbnailUrl = "",
            fileUrl = null,
            thumbnailBase64 = null
        )
    }
}
