package com.im.halochat.utils

/**
 * The server's clock: the device clock corrected by the offset of the last server time set.
 */
object NetTimeUtil {

    @Volatile
    private var offsetMs = 0L

    fun setServerTime(serverTimeMs: Long) {
        offsetMs = serverTimeMs - System.currentTimeMillis()
    }

    fun currentTimeMillis(): Long = System.currentTimeMillis() + offsetMs
}
