/*
 * Wraps a named background looper with post and cancel calls that ignore new work once destroyed,
 * and quits its thread after queued messages run.
 */
package com.quick.base.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

data class HandlerWrapper(
    val name: String,
    val looper: Looper,
    private val handlerThread: HandlerThread,
    private val handler: Handler,
    var isDestroy: Boolean = false,
) {
    fun post(runnable: Runnable) {
        if (isDestroy) return
        handler.post(runnable)
    }

    fun postDelayed(runnable: Runnable, delay: Long) {
        if (isDestroy) return
        handler.postDelayed(runnable, delay)
    }

    fun cancel(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
    }

    fun destroy() {
        // HandlerThreadHelper.destroy calls back into this method; the flag set below makes that
        // second call return here.
        if (isDestroy) return
        isDestroy = true
        handlerThread.quitSafely()
        HandlerThreadHelper.destroy(name)
    }
}
