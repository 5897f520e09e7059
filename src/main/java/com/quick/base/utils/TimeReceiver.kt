/*
 * Registers itself once, through EngineHelper's context, as a receiver for time-change and
 * time-zone-change broadcasts, and forwards each broadcast to every listener. The registered flag
 * guards both register and unregister, so repeated calls do nothing.
 */
package com.quick.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.quick.base.helper.EngineHelper
import java.util.concurrent.CopyOnWriteArraySet

/** Tells its listeners when the device time or time zone is changed. */
object TimeReceiver : BroadcastReceiver() {

    private val listeners = CopyOnWriteArraySet<TimeListener>()
    private var registered = false

    fun register() {
        if (registered) return
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        EngineHelper.instance.context.registerReceiver(this, filter)
        registered = true
    }

    fun unregister() {
        if (!registered) return
        // Unregistering a receiver the system does not know throws IllegalArgumentException; that
        // is swallowed and the flag is cleared anyway.
        runCatching { EngineHelper.instance.context.unregisterReceiver(this) }
        registered = false
    }

    fun addListener(listener: TimeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: TimeListener) {
        listeners.remove(listener)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The intent is not inspected, so listeners cannot tell a time change from a zone change.
        listeners.forEach { it.onTimeChange() }
    }
}
