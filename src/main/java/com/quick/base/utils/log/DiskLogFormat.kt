/*
 * Formats a log event like the console format, but starts it with the given TAG and ends it with a
 * newline, then clears the inherited buffer.
 */
package com.quick.base.utils.log

class DiskLogFormat : LogFormat() {

    override fun format(logEvent: LogEvent, TAG: String): String {
        // Adds a separating newline only when the buffer already holds text.
        buffer.append(if (buffer.isNotEmpty()) "\n" else "")
        buffer.append(TAG)
        buffer.append(": ")
        buffer.append("[")
        buffer.append(logEvent.level.name)
        buffer.append("] ")
        buffer.append(getDateTime(logEvent.timestamp))
        buffer.append(" ")
        buffer.append(getStackTrace(logEvent.threadName, logEvent.stackTrace, 5))
        buffer.append(" ")
        buffer.append(logEvent.tag)
        buffer.append(" ")
        buffer.append(logEvent.message)
        buffer.append("\n")
        return buffer.toString().apply { buffer.delete(0, buffer.length) }
    }
}
