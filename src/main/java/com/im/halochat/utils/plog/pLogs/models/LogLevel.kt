/*
 * Severity names a log line can carry, each with its string form.
 */
package com.im.halochat.utils.plog.pLogs.models

enum class LogLevel(val level: String) {
    INFO("INFO"),
    WARNING("WARNING"),
    ERROR("ERROR"),
    SEVERE("SEVERE"),
}
