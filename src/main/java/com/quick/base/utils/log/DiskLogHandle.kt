/*
 * Buffers formatted lines under a lock on pending and appends them to the day's file in dir. The
 * file name is worked out at each flush, so buffered lines go to the file of the day they are
 * flushed.
 */
package com.quick.base.utils.log

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Appends formatted events to dir/log_yyyyMMdd.txt; lines are buffered and written on flush or every 32 events. */
class DiskLogHandle(context: Context, private val dir: String) : LogHandle(DiskLogFormat()) {

    private val pending = StringBuilder()
    private var count = 0

    init {
        File(dir).mkdirs()
    }

    fun currentFile(): File =
        File(dir, "log_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()) + ".txt")

    override fun log(logEvent: LogEvent) {
        synchronized(pending) {
            pending.append(logFormat.format(logEvent, tag))
            // The 32nd buffered event triggers a write, and flush resets the count.
            if (++count >= 32) flush()
        }
    }

    override fun flush() {
        synchronized(pending) {
            if (pending.isEmpty()) return
            // Write errors are ignored and the buffer is still cleared, so those lines are
            // dropped.
            try {
                currentFile().appendText(pending.toString())
            } catch (_: Exception) {
            }
            pending.setLength(0)
            count = 0
        }
    }
}
