package com.im.halochat.utils.plog.elk

import com.im.halochat.utils.plog.pLogs.models.LogData
import org.json.JSONObject

/**
 * A log line in the Elastic Common Schema field names, as one JSON text.
 */
object ECSMapper {
    fun getECSMappedLogString(logData: LogData): String = JSONObject()
        .put("@timestamp", logData.logTime)
        .put("log.level", logData.logType)
        .put("log.logger", logData.className)
        .put("log.origin.function", logData.functionName)
        .put("message", logData.logText)
        .toString()
}
