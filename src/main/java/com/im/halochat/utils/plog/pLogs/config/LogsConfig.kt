package com.im.halochat.utils.plog.pLogs.config

import com.im.halochat.utils.plog.pLogs.formatter.TimeStampFormat

/**
 * How PLog logs: files go under rootFolderPath/Logs; maximumLogFileCount day files are kept;
 * maximumLogsMemoryBuffer lines are held before they are written out.
 */
data class LogsConfig(
    val isLoggingEnabled: Boolean = true,
    val isDebuggable: Boolean = true,
    val shouldLogToFile: Boolean = true,
    val shouldSaveToInternalStorage: Boolean = true,
    val timeStampFormat: String = TimeStampFormat.TIME_FORMAT_READABLE,
    val maximumLogsMemoryBuffer: Int = 1,
    val maximumLogFileCount: Int = 1,
    val changeTimezoneToUTC: Boolean = false,
    val addNewLinesBetweenLogs: Boolean = false,
    val directoryName: String = "PLogs",
    val rootFolderPath: String = "",
    val zippedFileExportPath: String = "",
)
