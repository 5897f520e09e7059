/*
 * Base for log line formats: subclasses implement format and can use the date formatter and the
 * frame summary helper. buffer and dateFormat belong to the instance and are not synchronized.
 */
package com.quick.base.utils.log

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class LogFormat {

    protected val buffer = StringBuilder()

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    abstract fun format(logEvent: LogEvent, TAG: String): String

    protected fun getDateTime(timestamp: Long): String = dateFormat.format(Date(timestamp))

    /** "[thread] (File.kt:12) <- (Other.kt:40)", at most depth frames */
    protected fun getStackTrace(threadName: String, stackTrace: Array<StackTraceElement>, depth: Int): String {
        val sb = StringBuilder("[").append(threadName).append("]")
        stackTrace.take(depth).forEachIndexed { i, e ->
            sb.append(if (i == 0) " " else " <- ")
            // Each frame prints as method(File:line), for example run(Foo.kt:12).
            sb.append(e.methodName).append("(").append(e.fileName).append(":").append(e.lineNumber).append(")")
        }
        return sb.toString()
    }
}
