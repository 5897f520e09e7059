/*
 * Keeps at most one default-network callback registered with the system and fans its events out to
 * a copy-on-write listener set. register and unregister switch the callback on and off. Listeners
 * can be added or removed at any time and are called on whatever thread the system delivers the
 * callback on.
 */
package com.quick.base.utils

import android.net.ConnectivityManager
import android.net.Network
import android.content.Context
import com.quick.base.helper.EngineHelper
import java.util.concurrent.CopyOnWriteArraySet

/** Watches the default network and tells its listeners when it becomes available or is lost. */
object NetworkStateReceiver {

    interface NetworkStateChangedListener {
        fun onNetworkStateChanged(isAvailable: Boolean)
    }

    private val listeners = CopyOnWriteArraySet<NetworkStateChangedListener>()
    private var callback: ConnectivityManager.NetworkCallback? = null

    private fun connectivity() =
        EngineHelper.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun register() {
        if (callback != null) return
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyState(true)
            // Losing one network does not mean none is left, so the current state is queried
            // instead of reporting false.
            override fun onLost(network: Network) = notifyState(NetworkUtil.isNetAvailable())
        }
        runCatching { connectivity().registerDefaultNetworkCallback(cb) }
        callback = cb
    }

    fun unregister() {
        val cb = callback ?: return
        runCatching { connectivity().unregisterNetworkCallback(cb) }
        callback = null
    }

    fun addListener(listener: NetworkStateChangedListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: NetworkStateChangedListener) {
        listeners.remove(listener)
    }

    private fun notifyState(isAvailable: Boolean) {
        listeners.forEach { it.onNetworkStateChanged(isAvailable) }
    }
}
