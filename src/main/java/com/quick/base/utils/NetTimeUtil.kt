package com.quick.base.utils

import android.os.SystemClock

/**
 * Server-aligned clock: setServerTime records the offset between the server's time and the local
 * elapsed clock, currentTimeMillis adds it back. Until the server time is known the local clock is used.
 */
object NetTimeUtil {

    @Volatile
    private var serverTime = 0L

    @Volatile
    private var elapsedAtSync = 0L

    fun setServerTime(time: Long) {
        if (time <= 0) return
        serverTime = time
        elapsedAtSync = SystemClock.elapsedRealtime()
    }

    fun currentTimeMillis(): Long {
        if (serverTime == 0L) return System.currentTimeMillis()
        return serverTime + (SystemClock.elapsedRealtime() - elapsedAtSync)
    }

    /** The device clock was changed: the elapsed-based offset stays valid, nothing to redo but keep the last sync. */
    fun update() {
        if (serverTime == 0L) return
        setServerTime(currentTimeMillis())
    }
}
