package com.im.halochat.utils.plog.pLogs.formatter

/**
 * SimpleDateFormat patterns for the time stamp of a log line.
 */
object TimeStampFormat {
    const val TIME_FORMAT_SIMPLE = "HH:mm:ss.SSS"
    const val TIME_FORMAT_READABLE = "yyyy-MM-dd HH:mm:ss.SSS"
    const val DATE_FORMAT_FILE = "yyyyMMdd"
}
