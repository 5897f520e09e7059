/*
 * Lazily creates a single coroutine dispatcher on one daemon thread, so dispatched work runs one
 * task at a time and never blocks process exit.
 */
package com.im.halochat.utils

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 单例线程的调度器。
 */
object CoroutineThreadUtils {
    val singleDispatcher: CoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor { r ->
            Thread(r, "HaloChat-single-dispatcher").apply { isDaemon = true }
        }.asCoroutineDispatcher()
    }
}
