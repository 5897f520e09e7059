/*
 * Writes formatted log events to Android's Log, using the event level's code as the priority. Text
 * under 1000 characters, or at most 4000 bytes once encoded, goes out whole. Longer text is sent
 * as numbered byte segments by print, with cutStr choosing each segment's text.
 */
package com.quick.base.utils.log

import android.util.Log

class DefaultLogHandle(logFormat: LogFormat) : LogHandle(logFormat) {

    private fun cutStr(bytes: ByteArray?, subLength: Int): String {
        if (bytes == null || subLength < 1) return ""
        return if (subLength >= (bytes.size)) String(bytes)
        else String(
            bytes.copyOf(subLength)
        ).let {
            // Drops the last decoded character, so a multi-byte character split at the cut is not
            // printed broken; the caller re-encodes the result to learn how many bytes were used.
            it.substring(0, it.length - 1)
        }
    }

    // Long messages are split into segments of at most 4000 bytes, up to 10 segments
    private fun print(priority: Int, tag: String, content: String) {
        val byteCount = 4000
        if (content.length < 1000) Log.println(priority, tag, content)
        else {
            var bytesContent = content.toByteArray()
            var index = 10
            if (byteCount >= bytesContent.size) Log.println(priority, tag, content)
            else {
                var i = 1
                while (byteCount < bytesContent.size) {
                    val cutStr = cutStr(bytesContent, byteCount).also {
                        bytesContent =
                            bytesContent.copyOfRange(
                                it.toByteArray().size,
                                bytesContent.size
                            )
                    }
                    Log.println(priority, tag, String.format("Segmented(%s):%s", i, cutStr))
                    i++
                    if (i == index) break
                }
                // After nine segments i reaches 10 and the loop breaks, so this last segment holds
                // the whole remainder, whatever its size.
                Log.println(priority, tag, String.format("Segmented(%s):%s", i, String(bytesContent)))
            }
        }
    }

    override fun log(logEvent: LogEvent) {
        print(logEvent.level.code, tag, logFormat.format(logEvent, tag))
    }
}
