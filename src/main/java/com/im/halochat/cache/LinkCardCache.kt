/*
 * Caches link preview cards in a memory LRU of 300 entries, backed by an MMKV store whose entries
 * expire. put writes to both tiers, and get reads memory first, then refills memory from MMKV on a
 * miss. Once the store holds 300 or more keys, expired keys are cleared, and at 500 or more the
 * whole store is emptied.
 */
package com.im.halochat.cache

import android.util.LruCache

import com.im.halochat.ui.compose.chat.chatWidgets.msg.ShareCardData
import com.im.halochat.utils.UrlParser
import com.tencent.mmkv.MMKV

object LinkCardCache {
    private const val MMKV_ID = "link_card_cache"
    private const val MAX_CACHE_SIZE = 300
    /**
     * 7 × 24 × 60 × 60 = 604800 seconds, which is seven days, passed as the MMKV expiry in put.
     */
    private const val EXPIRE_3_DAYS = 7 * 24 * 60 * 60 // 秒

    private val mmkv by lazy { MMKV.mmkvWithID(MMKV_ID) }

    private val memoryCache = object : LruCache<String, ShareCardData>(MAX_CACHE_SIZE) {
        override fun sizeOf(key: String, value: ShareCardData): Int = 1
    }

    fun put(data: ShareCardData, chatId: String? = "") {
        val key = if (chatId.isNullOrBlank()) data.url else data.url + chatId
        if (key.isNullOrBlank()) return

        // The count is read once, before clearExpired runs, so 520 keys trigger clearExpired and
        // then clearAll regardless of what clearExpired removed.
        val size = mmkv.allKeys()?.size ?: 0

        if (size >= MAX_CACHE_SIZE) {
            clearExpired() // 空间不足时清理过期的
        }

        if (size >= MAX_CACHE_SIZE + 200) {
            mmkv.clearAll() // 安全兜底
        }

        val img = data.img
        val icon = data.icon
        // Only image and icon values starting with http are persisted; others are saved as empty
        // strings, while the memory cache keeps the unmodified data.
        val newData = data.copy(
            img = if (img?.startsWith("http") == true) img else "",
            icon = if (icon?.startsWith("http") == true) icon else ""
        )

        // 放入内存缓存 & MMKV
        memoryCache.put(key, data)
        mmkv.encode(key, newData, EXPIRE_3_DAYS)
    }

    fun get(url: String?, chatId: String? = ""): ShareCardData? {
        if (url.isNullOrEmpty()) return null

        // The chat id is appended only for urls that UrlParser.isDocsUrl accepts; put appends it
        // whenever the chat id is not blank.
        val key = if (UrlParser.isDocsUrl(url)) "$url$chatId" else url

        memoryCache.get(key)?.let { return it }

        val data = mmkv.decodeParcelable(key, ShareCardData::class.java)
        if (data != null) {
            memoryCache.put(key, data) // 回填内存缓存
        }
        return data
    }

    fun remove(url: String) {
        // The url is used as the key exactly as given, with no chat id suffix.
        memoryCache.remove(url)
        mmkv.removeValueForKey(url)
    }

    fun clearExpired() {
        // Any stored key absent from the non-expired list is treated as expired and deleted.
        val nonExpireKeys = mmkv.allNonExpireKeys()?.toSet() ?: emptySet()
        mmkv.allKeys()?.forEach { key ->
            if (key !in nonExpireKeys) {
                mmkv.removeValueForKey(key)
            }
        }
    }

    fun clear() {
        memoryCache.evictAll()
        mmkv.clearAll()
    }
}
