/*
 * Holds a shared LRU cache of up to 300 image entries. putCache replaces an existing entry only
 * when forced, or when the stored value's text starts with a base64 data-URI prefix.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.utils.ThreadSafeLruCache

object MsgImage {
    val cache: ThreadSafeLruCache<String, Any> by lazy {
        ThreadSafeLruCache<String, Any>(300)
    }
    const val base64Starter = "data:image/"
    fun putCache(key: String?, data: Any, forceUpdate: Boolean = false): Any? {
        // An empty key, or data whose text is empty, stores nothing and returns null.
        if (key.isNullOrEmpty() || data.toString().isEmpty())
            return null
        if (forceUpdate || !cache.containsKey(key)) {
            cache.put(key, data)
            return cache.get(key)
        }
        // Only a cached base64 placeholder gets replaced
        val cmp = cache.get(key)
        if (cmp != null && cmp.toString().startsWith(base64Starter)) {
            cache.put(key, data)
        }
        return cache.get(key)
    }
}
