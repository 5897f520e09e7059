/*
 * of returns one shared instance per group. Every countdown runs on the main thread, and timers
 * maps each name to its live tick so that a restart or stop can cancel it.
 */
package com.quick.base.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/**
 * Named countdowns of one group: startTimer ticks every interval and runs onTimeout once timeout
 * has passed; stopTimer cancels it. Starting a name again restarts it.
 */
class TimeoutHelper private constructor() {

    private val handler = Handler(Looper.getMainLooper())
    private val timers = ConcurrentHashMap<String, Runnable>()

    fun startTimer(name: String, timeout: Long, interval: Long, onTimeout: () -> Unit) {
        stopTimer(name)
        // elapsed counts posted intervals, not wall time: with timeout 1000 and interval 300,
        // onTimeout fires on the fourth tick, at about 1200 ms.
        var elapsed = 0L
        val tick = object : Runnable {
            override fun run() {
                // A tick whose name was stopped or restarted no longer matches the map entry, so
                // it ends quietly.
                if (timers[name] !== this) return
                elapsed += interval
                if (elapsed >= timeout) {
                    // The entry is removed before onTimeout runs, so the callback can start the
                    // same name again.
                    timers.remove(name)
                    onTimeout()
                } else {
                    handler.postDelayed(this, interval)
                }
            }
        }
        timers[name] = tick
        handler.postDelayed(tick, interval)
    }

    fun stopTimer(name: String) {
        timers.remove(name)?.let { handler.removeCallbacks(it) }
    }

    fun clearAll() {
        timers.values.forEach { handler.removeCallbacks(it) }
        timers.clear()
    }

    companion object {
        private val groups = ConcurrentHashMap<String, TimeoutHelper>()

        fun of(group: String): TimeoutHelper = groups.getOrPut(group) { TimeoutHelper() }
    }
}
