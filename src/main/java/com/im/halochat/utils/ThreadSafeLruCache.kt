/*
 * Wraps an access-ordered LinkedHashMap in a read/write lock to make a size-bounded
 * least-recently-used cache. Every call that can change entry order or content takes the write
 * lock. Only size and containsKey share the read lock.
 */
package com.im.halochat.utils

import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

class ThreadSafeLruCache<T,R>(private val maxSize:Int) {

    /**
     * Access order is enabled by the third constructor argument, so reads move a key to the newest
     * end.
     */
    private val cacheMap = object : LinkedHashMap<T,R>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<T, R>?): Boolean {
            // The map checks this after each insertion and drops the least recently used entry
            // once size passes maxSize. With maxSize 2, putting a and b, getting a, then putting c
            // evicts b.
            return size > maxSize
        }
    }

    private val lock = ReentrantReadWriteLock()
    private val readLock = lock.readLock()
    private val writeLock = lock.writeLock()

    operator fun get(key: T): R? {
        // 访问顺序模式下 get 会调整链表顺序，需要写锁
        writeLock.lock()
        try {
            return cacheMap[key]
        } finally {
            writeLock.unlock()
        }
    }

    fun put(key: T, value: R) {
        writeLock.lock()
        try {
            cacheMap[key] = value
        } finally {
            writeLock.unlock()
        }
    }

    fun remove(key: T): R? {
        writeLock.lock()
        try {
            return cacheMap.remove(key)
        } finally {
            writeLock.unlock()
        }
    }

    fun clear() {
        writeLock.lock()
        try {
            cacheMap.clear()
        } finally {
            writeLock.unlock()
        }
    }

    fun size(): Int {
        readLock.lock()
        try {
            return cacheMap.size
        } finally {
            readLock.unlock()
        }
    }

    /**
     * containsKey does not count as an access in LinkedHashMap, so it leaves the order alone and
     * the read lock is enough.
     */
    fun containsKey(key:T):Boolean{
        readLock.lock()
        try {
            return cacheMap.containsKey(key)
        } finally {
            readLock.unlock()
        }
    }
}
