/*
 * Renders a throwable's full printStackTrace output, causes included, as a string; null gives an
 * empty string.
 */
package com.quick.base.utils.log

import java.io.PrintWriter
import java.io.StringWriter

object StackTraceUtil {

    fun getStackTraceString(throwable: Throwable?): String {
        if (throwable == null) return ""
        val sw = StringWriter()
        PrintWriter(sw).use { throwable.printStackTrace(it) }
        return sw.toString()
    }
}
