package com.quick.base.utils

import android.os.Looper
import android.os.SystemClock
import android.util.Printer
import com.quick.base.utils.log.LogUtil

/**
 * Debug aid: logs any message of a looper (the main one by default) that runs longer than
 * BLOCK_THRESHOLD ms, using the looper's message logging hook.
 */
object BlockMonitor {

    private const val TAG = "BlockMonitor"
    private const val BLOCK_THRESHOLD = 500L

    fun start(looper: Looper = Looper.getMainLooper()) {
        var start = 0L
        looper.setMessageLogging(Printer { line ->
            if (line.startsWith(">>>>>")) {
                start = SystemClock.elapsedRealtime()
            } else if (line.startsWith("<<<<<") && start != 0L) {
                val cost = SystemClock.elapsedRealtime() - start
                if (cost > BLOCK_THRESHOLD) {
                    LogUtil.w(TAG, "${looper.thread.name} blocked ${cost}ms: $line")
                }
            }
        })
    }

    fun stop(looper: Looper = Looper.getMainLooper()) {
        looper.setMessageLogging(null)
    }
}
