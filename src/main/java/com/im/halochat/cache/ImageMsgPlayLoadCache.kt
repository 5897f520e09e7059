/*
 * Exposes one shared, 300-entry, thread-safe LRU map from string keys to strings, created on first
 * use and reachable under two names.
 */
package com.im.halochat.cache

import com.im.halochat.utils.ThreadSafeLruCache

val ImageMsgPlayLoadCache: ThreadSafeLruCache<String, String> by lazy {
    ThreadSafeLruCache<String, String>(maxSize = 300)
}

val imageMsgPlayLoadCache: ThreadSafeLruCache<String, String>
    @JvmName("imageMsgPlayLoadCache") get() = ImageMsgPlayLoadCache

fun putImageCache(key: String?, image: String?) {
    // A null or empty key or value is skipped.
    if (key.isNullOrEmpty() || image.isNullOrEmpty()) return
    ImageMsgPlayLoadCache.put(key, image)
}
