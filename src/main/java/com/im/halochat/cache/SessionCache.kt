/*
 * Keeps up to 300 sessions in memory, keyed by chat_id, and evicts the least recently used
 * entries. Every call runs under one lock.
 */
package com.im.halochat.cache

import android.util.LruCache

import com.im.halochat.sdk.bean.Session

object SessionCache {
    private const val MAX_CACHE_SIZE = 300

    private val memoryCache = object : LruCache<String, Session>(MAX_CACHE_SIZE) {
        override fun sizeOf(key: String, value: Session): Int = 1
    }

    private val lock = Any()

    // 存储会话信息（内存）
    fun put(session: Session) {
        synchronized(lock) {
            // A session with the same chat_id replaces the earlier entry and counts as most
            // recently used.
            memoryCache.put(session.chat_id, session)
        }
    }

    // 获取会话信息
    fun get(chatId: String?): Session? {
        // A null or empty id returns null without locking.
        if (chatId.isNullOrEmpty()) return null
        return synchronized(lock) {
            memoryCache.get(chatId)
        }
    }

    fun remove(id: String) {
        synchronized(lock) {
            memoryCache.remove(id)
        }
    }

    // 清空所有会话缓存
    fun clear() {
        synchronized(lock) {
            memoryCache.evictAll()
        }
    }
}
