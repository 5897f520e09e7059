package voice_log

/** Reports a failed call step (join, subscribe, close track) through the Logger. */
object EventReporter {
    fun report(code: LogCode, desc: String) = Logger.instance.log(code, desc)
}
