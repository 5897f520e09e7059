/*
 * Runs a repeating callback on a background thread, with one timer per name. startTicker starts a
 * self-reposting Runnable on a Handler, and stopTicker clears the callback and cancels the pending
 * post.
 */
package com.quick.base.utils

import android.os.Handler
import android.os.HandlerThread

import java.util.concurrent.ConcurrentHashMap

/**
 * 定时器
 */
class TimeTick private constructor() {

    companion object {
        // 默认定时器名称
        private const val DEFAULT_NAME = "default"

        // TimeTick 实例缓存
        private val instanceMap = ConcurrentHashMap<String, TimeTick>()

        /**
         * 获取默认实例
         */
        @JvmStatic
        fun defaultInstance() = of(DEFAULT_NAME)

        /**
         * 根据 [name] 获取实例
         */
        @JvmStatic
        fun of(name: String) = instanceMap.getOrPut(name) { TimeTick() }
    }

    /**
     * Each instance starts its own thread when it is created, and every tick runs on that thread,
     * not on the main thread.
     */
    private val handlerThread = HandlerThread("TimeTick").apply { start() }
    private val mHandler = Handler(handlerThread.looper)
    private var interval: Long = 1000
    private var onTimeTick: (() -> Unit)? = null
    private val mTicker: Runnable = object : Runnable {
        override fun run() {
            onTimeTick?.invoke()
            // Because the repost comes after the callback, each period is the interval plus the
            // callback's run time: a 1000 ms interval with a 50 ms callback ticks about every 1050
            // ms.
            mHandler.postDelayed(this, interval)
        }
    }

    /**
     * 开启定时器。
     * @param onTimeTick 定时器回调。
     */
    fun startTicker(interval: Long = 1000, onTimeTick: () -> Unit) {
        this.interval = interval
        this.onTimeTick = onTimeTick
        // Removing the pending tick first means that a second start replaces the old chain instead
        // of running two at once.
        mHandler.removeCallbacks(mTicker)
        mHandler.post(mTicker)
    }

    /**
     * 停止定时器。
     */
    fun stopTicker() {
        this.onTimeTick = null
        mHandler.removeCallbacks(mTicker)
    }
}
