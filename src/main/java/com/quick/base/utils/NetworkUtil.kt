/*
 * Reads the active network through ConnectivityManager to tell whether it offers internet and
 * which class of link it is. isNetAvailable uses EngineHelper's context. getNetworkClass returns
 * the codes listed above it: Wi-Fi and Ethernet both count as 10, and cellular links are classed
 * by the deprecated NetworkInfo subtype.
 */
package com.quick.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.quick.base.helper.EngineHelper

object NetworkUtil {

    private fun connectivity(context: Context): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isNetAvailable(): Boolean = isNetworkConnected()

    fun isNetworkConnected(context: Context = EngineHelper.instance.context): Boolean {
        val cm = connectivity(context)
        // No active network, or one without capabilities, counts as disconnected.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // Only checks that the network claims the internet capability; reachability is not tested.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** 0 none/unknown, 1 2G, 2 3G, 3 4G, 4 5G, 10 WIFI */
    @Suppress("DEPRECATION")
    fun getNetworkClass(context: Context): Int {
        val cm = connectivity(context)
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return 10
        // Any other transport is reported as 0.
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return 0
        val type = cm.activeNetworkInfo?.subtype ?: return 0
        // Example: an HSPA+ link (NETWORK_TYPE_HSPAP) maps to 2, and an NR link maps to 4.
        return when (type) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> 1
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 2
            // IWLAN, cellular service carried over Wi-Fi, is grouped with LTE as 3.
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> 3
            TelephonyManager.NETWORK_TYPE_NR -> 4
            else -> 0
        }
    }
}
