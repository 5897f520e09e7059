/*
 * Polls the WebRTC stats of each peer that has a callback and turns every report into a CallStats
 * for that callback. setCallback keeps one Entry per peer in a concurrent map. It schedules the
 * repeating task when the first peer is added and cancels it when the last is removed. The task
 * walks the map's keys and asks each peer's connection for a report. toCallStats sums the RTP
 * counters, keeps the largest jitter and RTT, and derives loss rates. It also computes bandwidth
 * from the byte difference kept in the Entry since that peer's previous report.
 */
package voice_s

import com.quick.base.utils.NetTimeUtil
import com.quick.base.utils.ThreadUtil
import com.quick.voice.webrtc.common.CallStats
import com.quick.voice.webrtc.common.CommonCallback2
import lordalio.PeerStream
import org.webrtc.RTCStatsReport
import java.util.concurrent.ConcurrentHashMap

/**
 * 定时读取各 peer 的 WebRTC 统计（每 2 秒），汇总为 CallStats 回调给 peer。
 */
object RtcStatsUtil {

    private const val INTERVAL = 2000L

    /**
     * Per-peer state: the callback, plus the time and cumulative byte totals of the last report.
     * The next report subtracts these totals to get bandwidth.
     */
    private class Entry(val callback: CommonCallback2<PeerStream, CallStats>) {
        var lastTime = 0L
        var lastUpBytes = 0L
        var lastDownBytes = 0L
    }

    private val entries = ConcurrentHashMap<PeerStream, Entry>()

    private val task = Runnable { entries.keys.forEach { collect(it) } }

    /**
     * 设置 peer 的统计回调；callback 为 null 时移除。
     */
    @Synchronized
    fun setCallback(peer: PeerStream, callback: CommonCallback2<PeerStream, CallStats>?) {
        if (callback == null) {
            entries.remove(peer)
            if (entries.isEmpty()) {
                ThreadUtil.cancelSchedule(task)
            }
            return
        }
        val wasEmpty = entries.isEmpty()
        // Registering a peer that is already present replaces its Entry and resets lastTime to 0,
        // so that peer's next report carries no bandwidth.
        entries[peer] = Entry(callback)
        if (wasEmpty) {
            ThreadUtil.schedule(task, INTERVAL, INTERVAL)
        }
    }

    private fun collect(peer: PeerStream) {
        // A peer with no connection is skipped this round but stays registered.
        val connection = peer.peerConnectionOrNull ?: return
        // getStats answers later, so the entry is looked up again on return; a peer removed in the
        // meantime gets no callback.
        connection.getStats { report ->
            val entry = entries[peer] ?: return@getStats
            entry.callback.onSucceed(peer, toCallStats(entry, report))
        }
    }

    private fun toCallStats(entry: Entry, report: RTCStatsReport): CallStats {
        val stats = CallStats()
        var rtt = 0.0
        var downJitter = 0.0
        // Byte and packet counts from every RTP stream add up, while jitter and RTT keep the
        // largest value seen.
        for (item in report.statsMap.values) {
            val members = item.members
            when (item.type) {
                "outbound-rtp" -> {
                    stats.upBytes += members.long("bytesSent")
                    stats.upPackets += members.long("packetsSent")
                    stats.upRtpPackets += members.long("packetsSent")
                }
                "inbound-rtp" -> {
                    stats.downBytes += members.long("bytesReceived")
                    stats.downPackets += members.long("packetsReceived")
                    stats.downRtpPackets += members.long("packetsReceived")
                    stats.downRtpPacketsLost += members.long("packetsLost")
                    downJitter = maxOf(downJitter, members.double("jitter"))
                }
                "remote-inbound-rtp" -> {
                    // Send-side loss and jitter come from the remote end's report of what it
                    // received.
                    stats.upRtpPacketsLost += members.long("packetsLost")
                    stats.upJitter = maxOf(stats.upJitter, members.double("jitter"))
                }
                "candidate-pair" -> {
                    // Only nominated candidate pairs count toward RTT.
                    if (members["nominated"] == true) {
                        rtt = maxOf(rtt, members.double("currentRoundTripTime"))
                    }
                }
            }
        }
        val now = NetTimeUtil.currentTimeMillis()
        stats.time = now
        stats.downJitter = downJitter
        stats.roundTripTime = rtt
        stats.totalBytes = stats.upBytes + stats.downBytes
        if (stats.upRtpPackets > 0) {
            // Loss rate is lost / (counted + lost). For example, 95 packets sent and 5 lost gives
            // 5 / 100 = 0.05. With no packets counted, the rate keeps its default.
            stats.upPacketsLostRate = stats.upRtpPacketsLost.toDouble() / (stats.upRtpPackets + stats.upRtpPacketsLost)
        }
        if (stats.downRtpPackets > 0) {
            stats.downPacketsLostRate = stats.downRtpPacketsLost.toDouble() / (stats.downRtpPackets + stats.downRtpPacketsLost)
        }
        // 带宽单位 KB/s，按两次统计之间的字节差计算
        val seconds = (now - entry.lastTime) / 1000.0
        // The first report (lastTime 0) gets no bandwidth. Otherwise, for example, 204800 more
        // bytes sent over 2 s gives 204800 / 1024 / 2 = 100 KB/s. A total lower than last time is
        // clamped to 0 instead of going negative.
        if (entry.lastTime > 0 && seconds > 0) {
            stats.upBandwidth = (((stats.upBytes - entry.lastUpBytes).coerceAtLeast(0) / 1024.0) / seconds).toLong()
            stats.downBandwidth = (((stats.downBytes - entry.lastDownBytes).coerceAtLeast(0) / 1024.0) / seconds).toLong()
            stats.totalBandwidth = stats.upBandwidth + stats.downBandwidth
        }
        // Stored after every report, so the next report measures from this one.
        entry.lastTime = now
        entry.lastUpBytes = stats.upBytes
        entry.lastDownBytes = stats.downBytes
        return stats
    }

    /**
     * A missing key or a non-numeric value reads as 0, as does the double variant below.
     */
    private fun Map<String, Any>.long(key: String): Long = (this[key] as? Number)?.toLong() ?: 0L

    private fun Map<String, Any>.double(key: String): Double = (this[key] as? Number)?.toDouble() ?: 0.0
}
