/*
 * Hands out AXrLottieDrawable instances keyed by sticker id and size, reusing a queued,
 * still-reachable instance for that key when there is one and otherwise building a new one from a
 * file or from a JSON string. Both obtain paths build the same key and share the pool and
 * poolCount maps, so they read the same queues. poolCount tracks how many references sit in each
 * queue and drops by one for every reference polled. trimMemory, clear and clearAll remove entries
 * from both maps together.
 */
package com.im.halochat.widget

import com.aghajari.rlottie.AXrLottieDrawable

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * LottieDrawable 复用池，避免每次发送/拉取贴纸时重复创建ui引擎实例
 *
 */
object LottieDrawablePool {

    /** 每个key最多缓存几个实例（防止内存占用过多） */
    private const val MAX_POOL_SIZE_PER_KEY = 12

    /**
     * key = "stickerId_{width}x{height}"
     * value = 弱引用列表（Drawable池）
     */
    private val pool = ConcurrentHashMap<String, ConcurrentLinkedQueue<WeakReference<AXrLottieDrawable>>>()

    /**
     * Per-key counter kept beside pool. It goes down by one for each reference taken out of the
     * matching queue.
     */
    private val poolCount = ConcurrentHashMap<String, AtomicInteger>()

    /**
     * For example, stickerId "42" at 100 by 100 gives "42_100x100", so the same sticker at another
     * size has its own queue.
     */
    private fun makeCacheKey(stickerId: String, width: Int, height: Int): String =
        "${stickerId}_${width}x${height}"

    /**
     * 从池中取出一个可复用的 LottieDrawable，如果没有则创建新的
     */
    fun obtain(stickerId: String, file: File, width: Int, height: Int, precache: Boolean = true): AXrLottieDrawable {
        val key = makeCacheKey(stickerId, width, height)

        val keyPool = pool[key]
        // getOrPut makes a zero counter for the key even when there is no queue and the method
        // goes straight to building.
        val keyCount = poolCount.getOrPut(key) { AtomicInteger(0) }

        // No queue for this key means there is nothing to reuse, so a fresh drawable is built.
        if (keyPool == null) {
            return createFromFile(file, width, height, precache)
        }

        var drawableRef: WeakReference<AXrLottieDrawable>?
        do {
            // poll removes the head reference, so a reference is handed out at most once. The
            // count drops even when the reference has already been cleared.
            drawableRef = keyPool.poll()
            if (drawableRef == null) break
            keyCount.decrementAndGet()
            val drawable = drawableRef.get()
            // A reference cleared by the GC is thrown away and the loop tries the next one. The
            // first live drawable is stopped and set back to frame 0 before it is returned.
            if (drawable != null) {
                drawable.stop()
                drawable.setCurrentFrame(0, false, true)
                return drawable
            }
        } while (true)

        // The queue is empty or held only cleared references, so a new drawable is built.
        return createFromFile(file, width, height, precache)
    }

    private fun createFromFile(file: File, width: Int, height: Int, precache: Boolean): AXrLottieDrawable {
        val builder = AXrLottieDrawable.fromFile(file)
        // Size is applied only when both sides are positive. A 0 in either one leaves the drawable
        // at its default size.
        if (width > 0 && height > 0) {
            builder.setSize(width, height)
        }
        return builder.setCacheEnabled(precache).build()
    }

    /**
     * 從 renderData 從池子中取出或創建新的 LottieDrawable。
     * stickerId 用作池的 key，與 obtain(stickerId, file, width, height) 共享同一池。
     *
     * @param stickerId 貼圖唯一 ID，用於池 key
     * @param renderData 貼圖 JSON 內容
     * @param width 渲染寬（0 表示不設定）
     * @param height 渲染高（0 表示不設定）
     */
    fun obtainFromString(
        stickerId: String,
        renderData: String,
        width: Int,
        height: Int,
        precache: Boolean = true
    ): AXrLottieDrawable {
        val key = makeCacheKey(stickerId, width, height)

        val keyPool = pool[key]
        val keyCount = poolCount.getOrPut(key) { AtomicInteger(0) }

        if (keyPool == null) {
            return createFromString(renderData, stickerId, width, height, precache)
        }

        var drawableRef: WeakReference<AXrLottieDrawable>?
        do {
            drawableRef = keyPool.poll()
            if (drawableRef == null) break
            keyCount.decrementAndGet()
            val drawable = drawableRef.get()
            if (drawable != null) {
                drawable.stop()
                drawable.setCurrentFrame(0, false, true)
                return drawable
            }
        } while (true)

        return createFromString(renderData, stickerId, width, height, precache)
    }

    private fun createFromString(
        renderData: String,
        stickerId: String,
        width: Int,
        height: Int,
        precache: Boolean
    ): AXrLottieDrawable {
        // The stickerId is passed to the Builder along with the JSON here, unlike the file path,
        // which passes only the File.
        val builder = AXrLottieDrawable.Builder(renderData, stickerId)
        if (width > 0 && height > 0) {
            builder.setSize(width, height)
        }
        return builder.setCacheEnabled(precache).build()
    }

    /**
     * 記憶體緊張時清除池（對應 ComponentCallbacks2.TRIM_MEMORY_*）
     */
    fun trimMemory(level: Int) {
        when {
            // Levels at or above 60, or exactly 40, empty every queue and drop all keys and
            // counters. Any other level leaves the pool unchanged.
            level >= 60 ||  // TRIM_MEMORY_MODERATE
                    level == 40 -> {
                pool.values.forEach { it.clear() }
                pool.clear()
                poolCount.clear()
            }
        }
    }

    /**
     * 清除某個sticker相关的所有缓存实例（可选，按需调用）
     */
    fun clear(stickerId: String) {
        // The "_" suffix makes clear("42") match "42_100x100" and "42_50x50" but not
        // "421_100x100".
        val keysToRemove = pool.keys.filter { it.startsWith("${stickerId}_") }
        keysToRemove.forEach {
            pool.remove(it)
            poolCount.remove(it)
        }
    }

    /** 清除全部缓存 */
    fun clearAll() {
        pool.clear()
        poolCount.clear()
    }
}
