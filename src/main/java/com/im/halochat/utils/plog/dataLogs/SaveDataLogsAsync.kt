/*
 * Writes one data-log entry on an AsyncTask background thread. When ELK support is on,
 * doInBackground first replaces dataToWrite with an ECS-mapped record built from the file name,
 * text, current time and INFO level. In debuggable builds it echoes non-empty text to logcat, then
 * hands it to DataLogWriter.
 */
package com.im.halochat.utils.plog.dataLogs

import android.os.AsyncTask
import android.util.Log

import com.im.halochat.utils.plog.elk.ECSMapper
import com.im.halochat.utils.plog.elk.PLogMetaInfoProvider
import com.im.halochat.utils.plog.pLogs.PLog
import com.im.halochat.utils.plog.pLogs.formatter.TimeStampFormat
import com.im.halochat.utils.plog.pLogs.impl.PLogImpl
import com.im.halochat.utils.plog.pLogs.models.LogData
import com.im.halochat.utils.plog.pLogs.models.LogLevel
import com.im.halochat.utils.plog.utils.DateTimeUtils

class SaveDataLogsAsync(var logFileName: String, var dataToWrite: String, var overwrite: Boolean) : AsyncTask<String?, String?, Boolean>() {
    protected override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)
    }

    protected override fun doInBackground(vararg p0: String?): Boolean {
        if (PLogMetaInfoProvider.elkStackSupported) {
            val logData = LogData(logFileName, "DATA_LOG", dataToWrite,
                    DateTimeUtils.getTimeFormatted(TimeStampFormat.TIME_FORMAT_READABLE), LogLevel.INFO.level)
            dataToWrite = ECSMapper.getECSMappedLogString(logData)
        }
        // If getConfig() returns null or isDebuggable is null, the !! throws NullPointerException
        // and nothing is written.
        if (PLogImpl.getConfig()?.isDebuggable!! && dataToWrite.length > 0) Log.i(PLog.TAG, dataToWrite)

        DataLogWriter.writeDataLog(logFileName, dataToWrite, overwrite)
        return true
    }

}
