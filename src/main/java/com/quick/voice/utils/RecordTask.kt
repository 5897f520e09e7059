/*
 * Holds one queued record task; its time is read from the elapsed-realtime clock at creation, and
 * its state starts at None.
 */
package com.quick.voice.utils

import android.os.SystemClock

import kotlin.Function

data class RecordTask(
    val mainType: String,
    val subType: String = "",
    var data: Any? = null,
    val callbacks: MutableList<Function<Any>> = mutableListOf()
) {
    val time: Long = SystemClock.elapsedRealtime()
    var state: RecordTaskState = RecordTaskState.None
}
