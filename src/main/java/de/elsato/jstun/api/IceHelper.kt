/*
 * Supplies the STUN server list and runs a one-shot NAT-type probe against its first entry. The
 * probe passes its result to a callback. The list is read from a system property once, when
 * IceHelper first initializes.
 */
package de.elsato.jstun.api

import base_b.LogTags
import base_stun.StunDiscovery
import com.quick.base.utils.ThreadUtil
import com.quick.base.utils.log.LogUtil
import java.net.InetAddress

object IceHelper {

    private val TAG = LogTags.prefixTag("IceHelper")

    @JvmStatic
    val iceConfigs: List<IceConfig>
        get() = ices

    @JvmStatic
    val stunPort: Int get() = ices[0].stunPort

    @JvmStatic
    val stunServer: String
        get() = ices[0].stunServer

    fun checkNatType(callback: (info: DiscoveryInfo) -> Unit) {
        ThreadUtil.request {
            try {
                val info = StunDiscovery(InetAddress.getByName("0.0.0.0"), stunServer, stunPort).discover()
                LogUtil.i(TAG, "checkNatType --> info:$info")
                // A null result throws here. Any exception, including one thrown by the callback
                // itself, is only logged, so the callback never hears of failures.
                callback(info!!)
            } catch (e: Exception) {
                LogUtil.e(TAG, "checkNatType --> error:", e)
            }
        }
    }

    private val ices = System.getProperty("halochat.rtc.stunServer")?.let {
        // Setting "host:port": the STUN server to use instead of the public ones (tests: this machine).
        listOf(IceConfig(it.substringBeforeLast(':'), it.substringAfterLast(':', "3478").toInt()))
    } ?: listOf(
        IceConfig("stun.hot-chilli.net", 3478),
        IceConfig("stun.putplay.cc", 3478),
        IceConfig("stun.l.google.com", 19302),
    )
}
