package com.im.halochat.utils.plog.dataLogs

import com.im.halochat.utils.plog.pLogs.impl.PLogImpl
import java.io.File

/**
 * Data logs: named files under <rootFolderPath>/Logs/DataLogs, appended to or overwritten.
 */
object DataLogWriter {
    fun writeDataLog(fileName: String, data: String, overwrite: Boolean) {
        val folder = File(PLogImpl.logsFolder() ?: return, "DataLogs").apply { mkdirs() }
        val file = File(folder, "$fileName.log")
        if (overwrite) file.writeText(data) else file.appendText(data)
    }
}
