/*
 * Merges traffic and quality statistics from the SFU peer and from P2P peer streams into one
 * CallStats for the room listener, and watches video quality to trigger stream switches. Callers
 * feed each peer's CallStats through updateStats, which stores its cumulative byte counts (one
 * shared record for every non-P2P peer, one record per P2P peer) and, for SFU peers, runs the
 * quality checks that may call StreamSwitcher. releasePeer folds a departing P2P peer's bytes into
 * a per-remote-id history, so byte totals do not drop when a peer goes away. mergeStats then
 * combines the SFU peer's stats with the cached P2P stats, adds byte and bandwidth totals,
 * notifies the room listener and logs at most once every 10 s. release resets all of this state
 * between rooms.
 */
package com.quick.voice.model

import android.os.SystemClock
import com.quick.base.api.NetQualityType
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.NetTimeUtil
import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto
import com.quick.voice.webrtc.common.CallStats
import com.quick.voice.webrtc.common.Stats
import com.quick.voice.webrtc.common.StreamStats
import java.util.concurrent.ConcurrentHashMap
import ixlalin.PeerRegistry
import ixlalin.RoomSession
import voice_d.RtcHelper
import voice_p2p.StreamSwitcher
import lordalio.PeerStream
import voice_s.WeightedMovingAverage

class AllStats {
    private val TAG = "AllStats"

    private val sfuBandwidth = BandwidthData(0, 0)
    /**
     * Bytes left by released P2P peers, keyed by remote id, so that getP2PBytes still counts them
     * after their PeerStream is gone.
     */
    private val hisDataMap = ConcurrentHashMap<String, BandwidthData>()
    /**
     * Live P2P peers and their latest cumulative byte counts; the keys also provide the per-peer
     * callStats used for bandwidth and per-user stats.
     */
    private val p2pPeerMap = ConcurrentHashMap<PeerStream, BandwidthData>()
    /**
     * Bandwidth smoothing state per stream, keyed by "peerId:uid:type"; each entry keeps its
     * owning peer so releasePeer can find it.
     */
    private val smoothMap = ConcurrentHashMap<String, SmoothData>()

    /**
     * Sums the current up and down bandwidth of live P2P peers only; peers whose callStats is
     * still null add nothing, and released peers are not counted.
     */
    private fun getP2PBandwidth(): Pair<Long, Long> {
        var up: Long = 0
        var down: Long = 0
        p2pPeerMap.forEach {
            val stats = it.key.callStats ?: return@forEach
            up += stats.upBandwidth
            down += stats.downBandwidth
        }
        return Pair(up, down)
    }

    /**
     * Total P2P bytes are history from released peers plus the current counts of live peers. For
     * example, 8000 pushed by a released peer and 3000 by a live one gives 11000.
     */
    private fun getP2PBytes(): Pair<Long, Long> {
        var up: Long = 0
        var down: Long = 0
        hisDataMap.forEach {
            val value = it.value
            up += value.push
            down += value.pull
        }
        p2pPeerMap.forEach {
            val value = it.value
            up += value.push
            down += value.pull
        }
        return Pair(up, down)
    }

    private fun getSpaceStr(spaces: Int): String {
        val count = if (spaces <= 0) "" else spaces
        return String.format("%${count}s", "")
    }

    /**
     * Builds a multi-line text dump of the merged stats and writes it at info level; it only reads
     * callStats.
     */
    private fun logCallStats(callStats: CallStats) {
        val msg = StringBuilder()

        //p2p标记，仅仅是用于显示，非真实部分
        val sortStats = callStats.userStatsMap.keys.sorted()
        // Controls only whether the P2P columns are shown: up if any user in the stats has a
        // registered peer, down if any has a connected peer.
        val showP2pUp = sortStats.firstOrNull {
            PeerRegistry.instance.getPeer(it) != null
        } != null
        val showP2pDown = sortStats.firstOrNull {
            PeerRegistry.instance.findConnectedPeer(it) != null
        } != null

        // mergeStats stored total = SFU + P2P, so subtracting the P2P part gives back the SFU
        // peer's own bandwidth.
        val sfuUpBandwidth = callStats.upBandwidth - callStats.p2pUpBandwidth
        msg.append("SFU-up:${sfuUpBandwidth}KB/s").append("  ")

        val sfuDownBandwidth = callStats.downBandwidth - callStats.p2pDownBandwidth
        msg.append("SFU-down:${sfuDownBandwidth}KB/s").append("  ")

        msg.append("upScore:${callStats.upQualityScore}").append("  ")
        msg.append("downScore:${callStats.downQualityScore}").append("  ")

        if (showP2pUp) {
            msg.append("P2P-up:${callStats.p2pUpBandwidth}KB/s").append("  ")
        }
        if (showP2pDown) {
            msg.append("P2P-down:${callStats.p2pDownBandwidth}KB/s").append("  ")
        }

        msg.append("\n")

        val selfId = EngineHelper.instance.userId
        // sortedBy is stable, so the second sort moves the local user to the front (false sorts
        // before true) while the other users stay in uid order.
        callStats.userStatsMap.values.sortedBy {
            it.uid
        }.sortedBy {
            it.uid != selfId
        }.forEach { streamStats ->
            val self = streamStats.uid == selfId
            msg.append("ID${if (self) "(self)" else ""}:${streamStats.uid}").append("\n")

            streamStats.statsList.forEach { stats ->
                val streamType = if (stats.isP2P) "P2P" else "SFU"
                msg.append("type:" + stats.type.name + "-${streamType}").append("\t")

                if (stats.type.isVideo()) {
                    msg.append("pixel:${stats.height}*${stats.width}").append("  ")
                }

                if (stats.type.isVideo()) {
                    msg.append("fps:${stats.fps}").append("  ")
                }

                msg.append("bd:${stats.bandwidth}KB/s").append("  ")
                // The loss rate is a fraction, so 0.034 prints as 3%; toInt truncates rather than
                // rounds.
                msg.append("lost:${(stats.packetsLostRate * 100).toInt()}%").append("  ")

                // Round-trip time is printed only for local streams.
                if (stats.isLocal) {
                    msg.append("rtt:${stats.roundTripTime.toInt()}ms").append("  ")
                }

                msg.append("qa:${stats.curQuality.name}").append("  ")
                msg.append("sQa:${stats.curSmoothQuality.name}").append("  ")

                msg.append("trackEnable:${(if (stats.isStreamEnable) "yes" else "no")}")
                    .append("  ")
                msg.append("trackActive:${(if (stats.isStreamActive) "yes" else "no")}").append("  ")
                msg.append("VPN:${(if (stats.isVPN) "yes" else "no")}").append("  \n")
            }

            msg.append("\n")
        }

        msg.append("\n\n")
        LogUtil.i(TAG, "logCallStats --> \n$msg")
    }

    /**
     * Reports traffic in KB using integer division, which rounds down: 1500 bytes becomes 1. The
     * P2P figures include history from released peers; the SFU figures are the last cumulative
     * counts written by updateStats.
     */
    fun getReportFlowBytes(): RoomProto.ReportTrafficUsage {
        val p2pBytes = getP2PBytes()

        val p2PUpBytes = p2pBytes.first
        val p2PDownBytes = p2pBytes.second

        return RoomProto.ReportTrafficUsage.newBuilder().apply {
            setP2PPush(p2PUpBytes / 1024)
            setP2PPull(p2PDownBytes / 1024)

            setSfuPush(sfuBandwidth.push / 1024)
            setSfuPull(sfuBandwidth.pull / 1024)
        }.build()
    }

    /**
     * elapsedRealtime of the last log. Because it starts at 0, the first mergeStats call logs as
     * soon as device uptime exceeds 10 s.
     */
    private var lastTime = 0L
    fun mergeStats() {
        // Without a current room, an SFU peer or its stats, nothing is merged and the listener is
        // not called.
        val room = RoomSession.instance.currentRoom ?: return
        val peerManager = RtcHelper.getSfuPeer() ?: return
        val peerStats = peerManager.callStats ?: return
        val callStats = CallStats().apply {
            time = NetTimeUtil.currentTimeMillis()
            upJitter = peerStats.upJitter
            downJitter = peerStats.downJitter
            upQualityScore = peerStats.upQualityScore
            downQualityScore = peerStats.downQualityScore
            upQuality = peerStats.upQuality
            downQuality = peerStats.downQuality
            roundTripTime = peerStats.roundTripTime
            upPackets = peerStats.upPackets
            downPackets = peerStats.downPackets
            upRtpPackets = peerStats.upRtpPackets
            downRtpPackets = peerStats.downRtpPackets
            upRtpPacketsLost = peerStats.upRtpPacketsLost
            downRtpPacketsLost = peerStats.downRtpPacketsLost
            upPacketsLostRate = peerStats.upPacketsLostRate
            downPacketsLostRate = peerStats.downPacketsLostRate
        }

        // Groups Stats lists by user id, first from the SFU peer and then from each P2P peer, so a
        // user seen on both gets one combined list.
        val streamStats = mutableMapOf<String, MutableList<Stats>>()

        //本地数据
        peerStats.userStatsMap.forEach { item ->
            val remoteId = item.key
            val statsList = item.value
            // getOrElse does not insert the new list, so it is written back into the map below.
            val list = streamStats.getOrElse(remoteId) { mutableListOf() }
            list.addAll(statsList.statsList)
            streamStats[remoteId] = list
        }

        //cache-p2p数据
        p2pPeerMap.forEach {
            val stats = it.key.callStats ?: return@forEach
            stats.userStatsMap.forEach { item ->
                val remoteId = item.key
                val statsList = item.value
                val list = streamStats.getOrElse(remoteId) { mutableListOf() }
                list.addAll(statsList.statsList)
                streamStats[remoteId] = list
            }
        }

        streamStats.forEach {
            val remoteId = it.key
            val list = it.value
            // isLocal comes from the SFU peer's view; a user known only through P2P defaults to
            // false.
            val isLocal = peerStats.getStreamStats(remoteId)?.isLocal ?: false
            val userStats = StreamStats(remoteId, list, isLocal)
            callStats.userStatsMap[remoteId] = userStats
        }

        val sfuBytes = sfuBandwidth

        //sfu
        val sfuPushBytes = sfuBytes.push
        val sfuPullBytes = sfuBytes.pull

        //p2p
        val p2pTraffic = getP2PBytes()
        val p2PUpBytes = p2pTraffic.first
        val p2PDownBytes = p2pTraffic.second

        // Byte totals add SFU cumulative counts to P2P counts (live plus released). For example,
        // SFU push 10000 and P2P up 4000 give upBytes 14000.
        callStats.upBytes = sfuPushBytes + p2PUpBytes
        callStats.downBytes = sfuPullBytes + p2PDownBytes
        callStats.totalBytes = callStats.upBytes + callStats.downBytes

        callStats.p2pUpBytes = p2PUpBytes
        callStats.p2pDownBytes = p2PDownBytes
        callStats.p2pTotalBytes = p2PUpBytes + p2PDownBytes

        val p2PBandwidth = getP2PBandwidth()
        val p2PUpBandwidth = p2PBandwidth.first
        val p2PDownBandwidth = p2PBandwidth.second

        val upBandwidth = peerStats.upBandwidth
        val downBandwidth = peerStats.downBandwidth

        // Bandwidth adds only live P2P peers to the SFU figure, unlike the byte totals, which also
        // include released peers.
        callStats.upBandwidth = upBandwidth + p2PUpBandwidth
        callStats.downBandwidth = downBandwidth + p2PDownBandwidth
        callStats.totalBandwidth = callStats.upBandwidth + callStats.downBandwidth

        callStats.p2pUpBandwidth = p2PUpBandwidth
        callStats.p2pDownBandwidth = p2PDownBandwidth
        callStats.p2pTotalBandwidth = p2PUpBandwidth + p2PDownBandwidth

        // The listener is called on every successful merge; only the log below is rate-limited.
        RoomSession.instance.roomListener.onCallStats(room, callStats)

        val curTime = SystemClock.elapsedRealtime()
        if (curTime - lastTime > (10 * 1000)) {
            lastTime = curTime
            logCallStats(callStats)
        }
    }

    /**
     * Clears all counters, history and smoothing state, so later totals start again from zero.
     */
    fun release() {
        sfuBandwidth.reset()
        p2pPeerMap.clear()
        hisDataMap.clear()
        smoothMap.clear()
    }

    /**
     * Drops the peer from the live map first. A non-P2P peer, or one that never reported stats,
     * stops here.
     */
    fun releasePeer(peer: PeerStream) {
        val bandwidthData = p2pPeerMap.remove(peer)
        if (!peer.isP2P || bandwidthData == null) {
            return
        }
        // Non-zero counts are added to any earlier history for the same remote id, so repeated
        // reconnects keep adding up.
        if (bandwidthData.push != 0L || bandwidthData.pull != 0L) {
            val remoteId = peer.remoteId
            val hisData = hisDataMap.getOrPut(remoteId) { BandwidthData(0, 0) }
            hisData.push += bandwidthData.push
            hisData.pull += bandwidthData.pull
        }

        // Keys are collected into a separate list before removal rather than removed while the map
        // is being filtered.
        val removeKeys = smoothMap.filter { it.value.peer == peer }.map { it.key }.toList()
        removeKeys.forEach {
            smoothMap.remove(it)
        }
    }

    /**
     * upBytes and downBytes are taken as cumulative totals for the peer and overwrite the stored
     * values instead of being added. Every non-P2P peer writes the same sfuBandwidth record, so
     * the last call wins.
     */
    fun updateStats(peer: PeerStream, callStats: CallStats) {
        updateQuality(peer, callStats)

        //带宽统计
        val curData = getBandwidthData(peer)
        curData.push = callStats.upBytes
        curData.pull = callStats.downBytes
    }

    private fun getBandwidthData(peer: PeerStream): BandwidthData {
        if (!peer.isP2P) {
            return sfuBandwidth
        }
        return p2pPeerMap.getOrPut(peer) { BandwidthData(0, 0) }
    }

    /**
     * Runs only for SFU peers whose downlink quality is known. For each video stream it first
     * checks the smoothed quality and then a smoothed "bandwidth sufficient" signal; a fall across
     * either threshold calls switchStream(..., false), while a rise is only logged.
     */
    private fun updateQuality(peer: PeerStream, callStats: CallStats) {
        if (peer.isP2P) {
            return
        }
        if (callStats.downQuality.value == NetQualityType.None.value) {
            return
        }

        val remoteId = peer.remoteId
        val userStats = callStats.getStreamStats(remoteId) ?: return

        val list = userStats.statsList
        list.forEach { stats ->
            //媒体流类型
            val streamType = stats.type

            //音频不做动态画质调整
            if (streamType.isAudio()) {
                return@forEach
            }

            //上一次平滑值
            val lastQuality = stats.lastSmoothQuality

            //当前平滑值
            val curQuality = stats.curSmoothQuality
            //网络不好，切换为低清晰度
            val worseQuality = NetQualityType.Worse.value
            // Acts only on a change from above Worse to Worse or below; a stream that stays bad
            // does not trigger another switch.
            if (lastQuality.value > worseQuality && curQuality.value <= worseQuality) {
                LogUtil.i(TAG, "updateQuality --> type:$streamType  quality:$curQuality , become bad")
                StreamSwitcher.instance.switchStream(remoteId, streamType, false)
                // After a quality-based switch, the bandwidth check is skipped for this stream on
                // this call.
                return@forEach
            }
            if (lastQuality.value <= worseQuality && curQuality.value > worseQuality) {
                LogUtil.i(
                    TAG, "updateQuality --> type:$streamType  quality:$curQuality , become better"
                )
            }

            //仅处理已启用且激活的流
            val enable = stats.isStreamEnable
            val active = stats.isStreamActive
            if (!enable || !active) {
                return@forEach
            }

            //流id + 用户id + 媒体流类型 - key
            val key = "${stats.peerId}:${stats.uid}:${stats.type}"
            val smoothData = smoothMap.getOrPut(key) { SmoothData(peer) }

            val width = stats.width.toLong()
            val height = stats.height.toLong()

            //当前实际带宽
            val curBandwidth = stats.bandwidth.toDouble()
            //当前网络带宽是否可用
            val maxBitrateBps = getMaxBitrateBps(width, height) / 8 / 1024
            val maxBitrate = (maxBitrateBps + maxBitrateBps / 2) / 2 / 3
            // Each sample becomes 1.0 if the measured KB/s exceeds the threshold and 0.0
            // otherwise, so the smoothed value is a weighted share of samples with enough
            // bandwidth.
            val bandwidthQuality = if (curBandwidth > maxBitrate) 1.0 else 0.0

            smoothData.updateBandwidth(bandwidthQuality)

            //满20个值之后才进行波动判定
            val dataSize = smoothData.valueSize()
            if (dataSize < 20) {
                // This return leaves updateQuality itself, not just the current stream, so later
                // streams in the list are not processed on this call until this entry has 20
                // samples.
                return
            }

            val lastSmoothBandwidth = smoothData.lastSmoothBandwidth
            val curSmoothBandwidth = smoothData.curSmoothBandwidth
            val qualityThreshold = 0.6

            //网络不好，切换为低清晰度
            if (lastSmoothBandwidth > qualityThreshold && curSmoothBandwidth <= qualityThreshold) {
                LogUtil.i(
                    TAG,
                    "updateQuality --> type:${streamType}  enableBandwidth:${maxBitrate}KB/s  curBandwidth:${curBandwidth}KB/s  curSmoothValue:${curSmoothBandwidth}" + " , become bad"
                )
                StreamSwitcher.instance.switchStream(remoteId, streamType, false)
            } else if (lastSmoothBandwidth <= qualityThreshold && curSmoothBandwidth > qualityThreshold) {
                LogUtil.i(
                    TAG,
                    "updateQuality --> type:${streamType}  enableBandwidth:${maxBitrate}KB/s  curBandwidth:${curBandwidth}KB/s  curSmoothValue:${curSmoothBandwidth}" + " , become better"
                )
            }
        }
    }
    /**
     * Estimates the bits per second needed for a frame size as width * height * 1.5, with a floor
     * of 120000; for example, 320x240 gives 115200, so the floor applies.
     */
    private fun getMaxBitrateBps(width: Long, height: Long): Int {
        var maxBitrateBps = width * height * 1.5
        val minVideoBitrateBps = 120000.0

        if (maxBitrateBps < minVideoBitrateBps) {
            maxBitrateBps = minVideoBitrateBps
        }

        return maxBitrateBps.toInt()
    }

    /**
     * Holds the smoothing state for one stream key, plus the PeerStream it belongs to so
     * releasePeer can remove it.
     */
    class SmoothData(val peer: PeerStream) {
        private var bandwidthSmoother: WeightedMovingAverage? = null
        var curSmoothBandwidth: Double = 0.0
        var lastSmoothBandwidth: Double = 0.0

        /**
         * Creates the smoother on first use, seeded with that first sample, a window of 20 and
         * weights that add up to 1.0; each call then saves the previous average before updating,
         * so callers can detect threshold crossings.
         */
        fun updateBandwidth(bandwidth: Double) {
            var smoother = bandwidthSmoother
            if (smoother == null) {
                //20 个样本的平滑权重
                val probability = listOf(
                    0.025, 0.025, 0.025, 0.025, 0.025, 0.025, 0.025, 0.025, 0.05, 0.05, 0.05,
                    0.05, 0.05, 0.05, 0.075, 0.075, 0.075, 0.075, 0.1, 0.1
                )
                smoother = WeightedMovingAverage(bandwidth, 20, probability)
                bandwidthSmoother = smoother
            }

            // Read before update so lastSmoothBandwidth and curSmoothBandwidth form a before/after
            // pair for one sample.
            lastSmoothBandwidth = smoother.currentAverage
            curSmoothBandwidth = smoother.update(bandwidth)
        }

        fun valueSize(): Int {
            // Returns 0 before the first update, which keeps updateQuality below its 20-sample
            // gate.
            return bandwidthSmoother?.sampleCount ?: 0
        }

    }
}
