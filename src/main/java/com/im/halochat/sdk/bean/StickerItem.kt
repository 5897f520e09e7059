/*
 * Describes one sticker whose related stickers arrive as a JSON string in relate_sticker_items.
 * getRelateStickerItems parses that string with JSONUtil on first use and caches the list, and the
 * relateStickerItems property delegates to it.
 */
package com.im.halochat.sdk.bean

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.utils.JSONUtil

data class StickerItem(val id: String, val set_id: String?, val extra: String, val emoji_id: String?, val category: String, val render_data: String?, val created_at: Long?, val updated_at: Long?, val direct_show: Int = 0, val direct_show_id: String = "", val hover_title: String = "", val relate_sticker_items: String = "", val copywriter: String = "") {
    companion object {
        /**
         * Builds an emoji entry: the id is the emoji id, extra is "hcs", category is "emoji", the
         * timestamps are null and the rest use defaults.
         */
        fun newFromEmojiId(emojiId: String): StickerItem {
            return StickerItem(emojiId, "", "hcs", "", "emoji", "", null, null)
        }
    }

    // 缓存解析后的关联贴纸列表
    private var _relateStickerItems: List<StickerItem>? = null

    // The property form some callers use.
    val relateStickerItems: List<StickerItem>?
        @JvmName("relateStickerItemsValue") get() = getRelateStickerItems()
    fun getRelateStickerItems() : List<StickerItem>? {
        // If parsing threw, the cache stays null, so each later call tries the parse again.
        if (_relateStickerItems != null) {
            return _relateStickerItems as List<StickerItem>?
        }
        val gsonListType = object: TypeToken<List<StickerItem>>() {}.getType()
        var relateStickerItems: List<StickerItem>? = null
        try {
            relateStickerItems = JSONUtil.toBean(this.relate_sticker_items, gsonListType)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
        }
        _relateStickerItems = relateStickerItems
        return _relateStickerItems
    }
}
