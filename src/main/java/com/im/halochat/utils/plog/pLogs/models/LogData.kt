package com.im.halochat.utils.plog.pLogs.models

/**
 * One log line: where it came from, its text, its time and its level name.
 */
data class LogData(
    val className: String,
    val functionName: String,
    val logText: String,
    val logTime: String,
    val logType: String,
)
