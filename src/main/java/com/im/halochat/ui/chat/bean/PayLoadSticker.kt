package com.im.halochat.ui.chat.bean

import com.im.halochat.sdk.bean.StickerItem

data class PayLoadSticker(
    val mediaType: String,
    val id: String,
    val emoji: String?,
    val stickerSetInfo: PayLoadStickerSetInfo
) {
    /**
     * The set's id, extra and category go onto the StickerItem; the emoji is kept as its id and
     * the render data and timestamps are left empty.
     */
    fun toStickerItem(): StickerItem {
        return StickerItem(
            id = id,
            set_id = stickerSetInfo.id,
            extra = stickerSetInfo.extra,
            emoji_id = emoji,
            category = stickerSetInfo.category,
            render_data = null,
            created_at = null,
            updated_at = null
        )
    }
}
