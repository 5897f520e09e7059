package voice_log

import com.quick.base.utils.log.LogUtil

/** Reports a failed call step (join, subscribe, close track) through the Logger. */
object EventReporter {
    fun report(code: LogCode, desc: String) = Logger.instance.log(code, desc)

    /** Writes buffered log lines to disk, so the spans of the recorded tasks are complete. */
    fun flush() = LogUtil.flushLog()
}
