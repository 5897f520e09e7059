/*
 * Keeps the config PLog sets and batches log lines in a shared buffer under a lock. Each full
 * batch goes to a single background thread, which appends it to the current day's file and then
 * deletes the oldest day files beyond the limit. logsFolder is also used by DataLogWriter, so an
 * empty rootFolderPath stops both.
 */
package com.im.halochat.utils.plog.pLogs.impl

import android.content.Context
import com.im.halochat.utils.plog.pLogs.config.LogsConfig
import com.im.halochat.utils.plog.pLogs.formatter.TimeStampFormat
import com.im.halochat.utils.plog.pLogs.models.LogData
import com.im.halochat.utils.plog.utils.DateTimeUtils
import java.io.File
import java.util.concurrent.Executors

/**
 * Holds the config and writes log lines to the day's file, <rootFolderPath>/Logs/<yyyyMMdd>.log,
 * on one background thread, keeping at most maximumLogFileCount files.
 */
object PLogImpl {

    /**
     * Null until setConfig is called; write does nothing and logsFolder returns null while it is
     * null.
     */
    private var config: LogsConfig? = null
    /**
     * A single thread writes batches in the order they were handed over.
     */
    private val writer = Executors.newSingleThreadExecutor()
    private val buffer = ArrayList<String>()

    fun getConfig(): LogsConfig? = config

    fun setConfig(config: LogsConfig, context: Context) {
        this.config = config
    }

    fun logsFolder(): File? {
        val root = config?.rootFolderPath?.takeIf { it.isNotEmpty() } ?: return null
        return File(root, "Logs")
    }

    fun write(data: LogData) {
        val cfg = config ?: return
        if (!cfg.isLoggingEnabled || !cfg.shouldLogToFile) return
        val line = buildString {
            append(data.logTime).append(" [").append(data.logType).append("] ")
            append(data.className).append(' ').append(data.functionName).append(' ').append(data.logText)
            append('\n')
            if (cfg.addNewLinesBetweenLogs) append('\n')
        }
        val lines: List<String>
        synchronized(buffer) {
            buffer.add(line)
            // Lines build up until there are maximumLogsMemoryBuffer of them (at least 1); with
            // the default of 1, every line is written at once.
            if (buffer.size < cfg.maximumLogsMemoryBuffer.coerceAtLeast(1)) return
            // The batch is copied under the lock, so the writer thread never touches the shared
            // buffer.
            lines = ArrayList(buffer)
            buffer.clear()
        }
        writer.execute { append(lines, cfg) }
    }

    private fun append(lines: List<String>, cfg: LogsConfig) {
        val folder = logsFolder() ?: return
        folder.mkdirs()
        // The file is named by the date when the batch is written, not when its lines were logged.
        val file = File(folder, DateTimeUtils.getTimeFormatted(TimeStampFormat.DATE_FORMAT_FILE) + ".log")
        try {
            file.appendText(lines.joinToString(""))
        } catch (e: Exception) {
            // A failed write drops the batch and skips the pruning.
            return
        }
        // yyyyMMdd names sort as text in date order, newest first; with a limit of 3 and 5 .log
        // files, the oldest 2 are deleted.
        val days = folder.listFiles { f -> f.isFile && f.name.endsWith(".log") }?.sortedByDescending { it.name } ?: return
        days.drop(cfg.maximumLogFileCount.coerceAtLeast(1)).forEach { it.delete() }
    }
}
