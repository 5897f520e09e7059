/*
 * Keeps at most one draft per chat id in a concurrent map. Each put or remove is broadcast on a
 * shared flow as the chat id paired with the draft, or with null for a removal. putSilent and
 * removeStale change the map without emitting anything.
 */
package com.im.halochat.ui.chat.bean

import com.im.halochat.utils.LogUtil
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 全局 Draft 内存缓存（按 chatId 单键）。
 */
object DraftCache {

    private const val TAG = "DraftCache"

    /**
     * replay = 1 hands a new collector the latest change. The 64-slot buffer lets tryEmit return
     * at once, but past that, with a lagging collector, it returns false and the change is lost.
     */
    private val _changes = MutableSharedFlow<Pair<String, DraftBean?>>(replay = 1, extraBufferCapacity = 64)
    val changes: SharedFlow<Pair<String, DraftBean?>> = _changes.asSharedFlow()

    private val cache = ConcurrentHashMap<String, DraftBean>()

    fun put(chatId: String, draft: DraftBean?) {
        if (chatId.isEmpty()) return
        // A draft without content is treated as a removal, not stored.
        if (draft != null && draft.hasContent()) {
            LogUtil.d(TAG, "[VoiceDraft] put: chatId=$chatId, type=${draft.type}, hasContent=${draft.hasContent()}, voicePath=${draft.voiceDraftPath}")
            cache[chatId] = draft
            val emitted = _changes.tryEmit(chatId to draft)
            LogUtil.d(TAG, "[VoiceDraft] put: emitted=$emitted, cacheSize=${cache.size}")
        } else {
            cache.remove(chatId)
            _changes.tryEmit(chatId to null)
        }
    }

    fun remove(chatId: String) {
        if (chatId.isEmpty()) return
        cache.remove(chatId)
        _changes.tryEmit(chatId to null)
    }

    fun get(chatId: String): DraftBean? = cache[chatId]

    /**
     * Returns a copy, so callers cannot change the cache through it.
     */
    fun getAll(): Map<String, DraftBean> = cache.toMap()

    fun putSilent(chatId: String, draft: DraftBean?) {
        if (chatId.isEmpty()) return
        // Only fills an absent entry, so a draft already in memory wins.
        if (draft != null && draft.hasContent() && !cache.containsKey(chatId)) {
            cache[chatId] = draft
        }
    }

    fun removeStale(sdkChatIds: Set<String>, locallyModifiedIds: Set<String>) {
        // Example: keys {a,b,c}, sdkChatIds {a} and locallyModifiedIds {b} remove only c.
        cache.keys.filter { it !in sdkChatIds && it !in locallyModifiedIds }.forEach { cache.remove(it) }
    }
}
