/*
 * Sends log events, formatted with ConsoleLogFormat, to the onInjectLog callback instead of
 * Android's Log. Text under 1000 characters, or at most 4000 encoded bytes, is passed on whole.
 * Otherwise it is cut into numbered byte segments, and each one reaches the callback with the
 * event's level and the handle's tag.
 */
package com.quick.base.utils.log

class InjectLogHandle(
    val onInjectLog: (level: LogLevel, tag: String, msg: String) -> Unit
) : LogHandle(ConsoleLogFormat()) {

    private fun cutStr(bytes: ByteArray?, subLength: Int): String {
        if (bytes == null || subLength < 1) return ""
        return if (subLength >= (bytes.size)) String(bytes)
        else String(
            bytes.copyOf(subLength)
        ).let {
            it.substring(0, it.length - 1)
        }
    }

    // Long messages are split into segments of at most 4000 bytes, up to 10 segments
    private fun print(level: LogLevel, tag: String, content: String) {
        val byteCount = 4000
        if (content.length < 1000) println(level, tag, content)
        else {
            var bytesContent = content.toByteArray()
            var index = 10
            if (byteCount >= bytesContent.size) println(level, tag, content)
            else {
                var i = 1
                while (byteCount < bytesContent.size) {
                    // For 9000 ASCII bytes, cutStr returns 3999 characters and 3999 bytes are
                    // removed, leaving 5001. The next pass leaves 1002, the loop ends, and segment
                    // 3 carries the rest.
                    val cutStr = cutStr(bytesContent, byteCount).also {
                        bytesContent =
                            bytesContent.copyOfRange(
                                it.toByteArray().size,
                                bytesContent.size
                            )
                    }
                    println(level, tag, String.format("Segmented(%s):%s", i, cutStr))
                    i++
                    if (i == index) break
                }
                println(
                    level,
                    tag,
                    String.format("Segmented(%s):%s", i, String(bytesContent))
                )
            }
        }
    }

    /**
     * Shadows Kotlin's println inside this class, so every segment goes to the callback rather
     * than to standard output.
     */
    private fun println(level: LogLevel, tag: String, content: String) {
        onInjectLog.invoke(level, tag, content)
    }

    override fun log(logEvent: LogEvent) {
        print(logEvent.level, tag, logFormat.format(logEvent, tag))
    }
}
