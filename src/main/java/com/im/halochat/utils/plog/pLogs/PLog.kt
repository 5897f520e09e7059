/*
 * Entry point for file logging. applyConfigurations stores the config in PLogImpl. Each logThis
 * call checks that config, echoes the line to logcat when the config is debuggable, and passes a
 * time-stamped LogData to PLogImpl.write. Until a config is applied, nothing is logged.
 */
package com.im.halochat.utils.plog.pLogs

import android.content.Context
import android.util.Log
import com.im.halochat.utils.plog.pLogs.config.LogsConfig
import com.im.halochat.utils.plog.pLogs.impl.PLogImpl
import com.im.halochat.utils.plog.pLogs.models.LogData
import com.im.halochat.utils.plog.pLogs.models.LogLevel
import com.im.halochat.utils.plog.utils.DateTimeUtils

/**
 * File logging: lines are shown in logcat (when debuggable) and written to the log files.
 */
object PLog {
    const val TAG = "PLog"

    fun applyConfigurations(config: LogsConfig, context: Context) {
        PLogImpl.setConfig(config, context)
    }

    fun logThis(className: String, functionName: String, text: String, level: LogLevel) {
        log(className, functionName, text, level)
    }

    fun logThis(className: String, functionName: String, text: String, throwable: Throwable, level: LogLevel) {
        // The throwable's stack trace is added after the text on a new line.
        log(className, functionName, text + "\n" + Log.getStackTraceString(throwable), level)
    }

    private fun log(className: String, functionName: String, text: String, level: LogLevel) {
        // Calls made before applyConfigurations are dropped without notice.
        val config = PLogImpl.getConfig() ?: return
        if (!config.isLoggingEnabled) return
        if (config.isDebuggable) {
            // INFO goes to Log.i, and every other level goes to Log.e.
            if (level == LogLevel.INFO) Log.i(className, text) else Log.e(className, text)
        }
        // The time stamp is formatted with config.timeStampFormat at the moment of the call.
        PLogImpl.write(LogData(className, functionName, text, DateTimeUtils.getTimeFormatted(config.timeStampFormat), level.level))
    }
}
