/*
 * Holds the global on/off switch, the tag and the list of handles. Every level helper funnels into
 * log, which captures the calling frames and dispatches one LogEvent to each handle. A handle
 * added later takes the current tag, and setLogTag retags the existing ones.
 */
package com.quick.base.utils.log

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's log: each call makes a LogEvent and hands it to every registered handle
 * (console, disk, injected callback). Nothing is logged until setLoggable(true).
 * depth: how many caller frames the line shows.
 */
object LogUtil {

    private const val DEFAULT_TAG = "QuickVoSDK"
    private const val DEFAULT_DEPTH = 1

    private val handles = CopyOnWriteArrayList<LogHandle>()

    @Volatile
    private var loggable = false
    /**
     * Used only as the tag set on handles; events logged without an explicit tag still carry
     * DEFAULT_TAG.
     */
    private var logTag = DEFAULT_TAG

    fun setLoggable(loggable: Boolean) {
        this.loggable = loggable
    }

    fun setLogTag(tag: String) {
        logTag = tag
        handles.forEach { it.tag = tag }
    }

    fun addCommonLogHandle() = addHandle(DefaultLogHandle(ConsoleLogFormat()))

    fun addDiskLogHandle(context: Context, dir: String) = addHandle(DiskLogHandle(context, dir))

    fun addInjectLogHandle(onInjectLog: (level: LogLevel, tag: String, msg: String) -> Unit) =
        addHandle(InjectLogHandle(onInjectLog))

    private fun addHandle(handle: LogHandle) {
        handle.tag = logTag
        handles.add(handle)
    }

    fun removeAllHandles() {
        // Pending disk buffers are written before the handles are dropped.
        flushLog()
        handles.clear()
    }

    fun flushLog() {
        handles.forEach { it.flush() }
    }

    /**
     * depth picks how many caller frames appear: 2 shows the caller and its own caller, and 0 or
     * less shows only the thread.
     */
    fun v(tag: String, message: String, depth: Int = DEFAULT_DEPTH) = log(LogLevel.VERBOSE, tag, message, depth)
    fun d(message: String, depth: Int = DEFAULT_DEPTH) = log(LogLevel.DEBUG, DEFAULT_TAG, message, depth)
    fun d(tag: String, message: String, depth: Int = DEFAULT_DEPTH) = log(LogLevel.DEBUG, tag, message, depth)
    fun i(message: String, depth: Int = DEFAULT_DEPTH) = log(LogLevel.INFO, DEFAULT_TAG, message, depth)
    fun i(tag: String, message: String, depth: Int = DEFAULT_DEPTH) = log(LogLevel.INFO, tag, message, depth)
    fun w(message: String, depth: Int = DEFAULT_DEPTH) = log(LogLevel.WARN, DEFAULT_TAG, message, depth)
    fun w(tag: String, message: String, depth: Int = DEFAULT_DEPTH) = log(LogLevel.WARN, tag, message, depth)
    fun e(message: String, depth: Int = DEFAULT_DEPTH) = log(LogLevel.ERROR, DEFAULT_TAG, message, depth)
    fun e(tag: String, message: String, depth: Int = DEFAULT_DEPTH) = log(LogLevel.ERROR, tag, message, depth)

    /**
     * The throwable's trace follows a newline; a null throwable leaves only a trailing newline.
     */
    fun e(tag: String, message: String, throwable: Throwable?) =
        log(LogLevel.ERROR, tag, message + "\n" + StackTraceUtil.getStackTraceString(throwable), DEFAULT_DEPTH)

    fun e(throwable: Throwable?) =
        log(LogLevel.ERROR, DEFAULT_TAG, StackTraceUtil.getStackTraceString(throwable), DEFAULT_DEPTH)

    private fun log(level: LogLevel, tag: String, message: String, depth: Int) {
        // Returns before the stack is captured, so a disabled log pays nothing for Throwable().
        if (!loggable || handles.isEmpty()) return
        val thread = Thread.currentThread()
        // frames above LogUtil itself: the caller first
        val frames = Throwable().stackTrace
            .dropWhile { it.className.startsWith(LogUtil::class.java.name) }
            .take(depth.coerceAtLeast(0))
            .toTypedArray()
        // The timestamp is the device wall clock, not NetTimeUtil's server-aligned time.
        val event = LogEvent(level, tag, message, System.currentTimeMillis(), thread.name, frames)
        // the handles' formats share one buffer each: one event at a time
        synchronized(this) { handles.forEach { it.log(event) } }
    }
}
