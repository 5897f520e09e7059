/*
 * Turns Android connectivity callbacks into app-wide state. When a network appears, it logs, posts
 * an event-bus string and sets the manager's network status to true on the manager's coroutine
 * scope. When a network is lost, it waits one second and reports only if the device still has no
 * network.
 */
package com.im.halochat.sdk.im

import android.net.ConnectivityManager
import android.net.Network
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NetworkStateCallback internal constructor(private val manager: ConnectionsManager) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        LogUtil.e(manager.TAG, "onAvailable network")
        EventBusUtil.post("network_state_change_has")
        manager.scope.launch {
            manager.setNetworkStatus(true)
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        manager.scope.launch {
            // Wait a moment so a quick switch between networks is not reported as a loss
            delay(1000)
            // If a second network stays up while one drops, nothing is posted and the status stays
            // unchanged.
            if (!HaloUtils.isNetworkAvailable()) {
                EventBusUtil.post("network_state_change_no")
                LogUtil.e(manager.TAG, "onLost network")
                manager.scope.launch {
                    manager.setNetworkStatus(false)
                }
            }
        }
    }

}
