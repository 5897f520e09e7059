/*
 * Runs at most one network probe at a time on a ThreadUtil worker and reports a
 * NetworkQualityResult through the callback. check takes the host and port from EngineHelper's
 * room URL, times TCP connects until the timeout passes, then turns the samples into loss, jitter
 * and mean connect time and grades them with quality. running and session are shared between the
 * caller's thread and the worker, so stop or a newer check makes an older loop quit without
 * reporting.
 */
package com.quick.base.utils

import com.quick.base.api.NetQualityType
import com.quick.base.helper.EngineHelper
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlin.math.abs

/**
 * Network test against the room server: opens a TCP connection to its host every PROBE_INTERVAL
 * ms until timeout, then reports the loss rate, the jitter and the mean connect time.
 */
internal class NetworkQualityChecker {

    @Volatile
    private var running = false
    @Volatile
    private var session = 0

    fun check(timeout: Long, onResult: (NetworkQualityResult) -> Unit) {
        if (running) return
        running = true
        val id = ++session
        ThreadUtil.request {
            val uri = runCatching { URI(EngineHelper.instance.roomUrl) }.getOrNull()
            val host = uri?.host
            val port = if ((uri?.port ?: -1) > 0) uri!!.port else if (uri?.scheme == "ws") 80 else 443
            val rtts = ArrayList<Long>()
            var sent = 0
            val end = System.currentTimeMillis() + timeout
            while (running && session == id && System.currentTimeMillis() < end && host != null) {
                sent++
                val start = System.nanoTime()
                val ok = runCatching {
                    Socket().use { it.connect(InetSocketAddress(host, port), PROBE_TIMEOUT) }
                }.isSuccess
                if (ok) rtts.add((System.nanoTime() - start) / 1_000_000)
                Thread.sleep(PROBE_INTERVAL)
            }
            if (!running || session != id) return@request
            running = false
            // Example: 10 probes with 8 connects gives 20.0; no probes (null host) gives 100.0,
            // which grades as None.
            val loss = if (sent == 0) 100.0 else (sent - rtts.size) * 100.0 / sent
            val avg = if (rtts.isEmpty()) 0.0 else rtts.average()
            // Mean gap between consecutive connect times: [30, 50, 40] ms gives (20 + 10) / 2 =
            // 15.
            val jitter = if (rtts.size < 2) 0.0 else rtts.zipWithNext { a, b -> abs(a - b).toDouble() }.average()
            onResult(NetworkQualityResult(loss, jitter, avg, quality(loss, jitter, avg)))
        }
    }

    fun stop() {
        running = false
    }

    /**
     * Bands are checked from worst to best and the first match wins: loss 8 with rtt 50 falls to
     * General.
     */
    private fun quality(loss: Double, jitter: Double, rtt: Double): NetQualityType = when {
        loss >= 100.0 -> NetQualityType.None
        loss > 20 || rtt > 800 -> NetQualityType.VeryBad
        loss > 10 || rtt > 400 || jitter > 100 -> NetQualityType.Worse
        loss > 5 || rtt > 200 || jitter > 50 -> NetQualityType.General
        loss > 1 || rtt > 100 || jitter > 20 -> NetQualityType.Better
        else -> NetQualityType.VeryGood
    }

    private companion object {
        const val PROBE_INTERVAL = 200L
        const val PROBE_TIMEOUT = 2000
    }
}
