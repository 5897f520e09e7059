/*
 * Pairs a start and end time with identifiers, code and description set later; equality compares
 * only the two times.
 */
package com.quick.voice.model

import voice_log.LogCode

data class LogTask (
    val startTime: Long,
    val endTime: Long
) {
    var appId = ""
    var userId = ""
    var roomId = ""
    var identifier = ""
    var code = LogCode.Unknown
    var desc = ""
}
