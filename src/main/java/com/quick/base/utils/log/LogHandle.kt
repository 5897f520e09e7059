/*
 * A log sink that gets each event along with its format and tag; flush does nothing unless
 * overridden.
 */
package com.quick.base.utils.log

abstract class LogHandle(val logFormat: LogFormat) {

    var tag: String = "LogUtil"

    abstract fun log(logEvent: LogEvent)

    open fun flush() {}
}
