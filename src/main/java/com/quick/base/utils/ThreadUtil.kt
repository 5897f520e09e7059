package com.quick.base.utils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** Background work: request runs a block on the shared pool, schedule repeats a task until cancelled. */
object ThreadUtil {

    private val pool = Executors.newScheduledThreadPool(2)
    private val scheduled = ConcurrentHashMap<Runnable, ScheduledFuture<*>>()

    fun request(block: () -> Unit) {
        pool.execute { runCatching(block) }
    }

    fun schedule(task: Runnable, delay: Long, period: Long) {
        cancelSchedule(task)
        scheduled[task] = pool.scheduleWithFixedDelay(task, delay, period, TimeUnit.MILLISECONDS)
    }

    fun cancelSchedule(task: Runnable) {
        scheduled.remove(task)?.cancel(false)
    }
}
