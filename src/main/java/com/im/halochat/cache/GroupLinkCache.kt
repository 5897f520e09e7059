/*
 * Holds up to 300 group links in memory, keyed by chat id, and evicts the least recently used
 * entries first. Every access goes through one lock.
 */
package com.im.halochat.cache

import android.util.LruCache

object GroupLinkCache {
    private const val MAX_CACHE_SIZE = 300

    private val memoryCache = object : LruCache<String, String>(MAX_CACHE_SIZE) {
        // Each entry counts as 1, so the limit is an entry count.
        override fun sizeOf(key: String, value: String): Int = 1
    }

    private val lock = Any()

    // 存储群链接（内存）
    fun put(chat_id: String, link: String) {
        synchronized(lock) {
            memoryCache.put(chat_id, link)
        }
    }

    // 获取群链接
    fun get(chat_id: String?): String? {
        // A null or empty id returns null without taking the lock.
        if (chat_id.isNullOrEmpty()) return null
        return synchronized(lock) {
            memoryCache.get(chat_id)
        }
    }


    // 清空所有群缓存
    fun clear() {
        synchronized(lock) {
            memoryCache.evictAll()
        }
    }
}
