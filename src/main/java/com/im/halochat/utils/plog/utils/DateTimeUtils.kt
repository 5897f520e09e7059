package com.im.halochat.utils.plog.utils

import com.im.halochat.utils.plog.pLogs.impl.PLogImpl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtils {

    /**
     * The current time in the pattern, in UTC when the config asks for it.
     */
    fun getTimeFormatted(pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.US)
        if (PLogImpl.getConfig()?.changeTimezoneToUTC == true) format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }
}
