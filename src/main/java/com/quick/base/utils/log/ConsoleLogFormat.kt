/*
 * Formats a log event as one line, "[LEVEL] time stack tag message", in the inherited buffer, and
 * empties the buffer after each call so the next event starts fresh.
 */
package com.quick.base.utils.log

class ConsoleLogFormat : LogFormat() {

    override fun format(logEvent: LogEvent, TAG: String): String {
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
        return buffer.toString().apply { buffer.delete(0, buffer.length) }
    }
}
