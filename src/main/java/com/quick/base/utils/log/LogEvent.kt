package com.quick.base.utils.log

class LogEvent(
    val level: LogLevel,
    val tag: String,
    val message: String,
    val timestamp: Long,
    val threadName: String,
    /** the caller's frames, nearest first */
    val stackTrace: Array<StackTraceElement>
)
