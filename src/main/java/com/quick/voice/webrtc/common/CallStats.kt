/*
 * Mutable holder for one snapshot of call statistics: up and down packet, loss, jitter, byte,
 * bandwidth and quality figures, plus separate p2p totals and per-user stream stats keyed by uid.
 * Every field starts at zero or None until a caller fills it.
 */
package com.quick.voice.webrtc.common

import com.quick.base.api.NetQualityType

class CallStats {
    var time = 0L
    var upRtpPackets = 0L
    var upRtpPacketsLost = 0L
    var upPacketsLostRate = 0.0
    var upQualityScore = 0.0
    var downRtpPackets = 0L
    var downRtpPacketsLost = 0L
    var downPacketsLostRate = 0.0
    var downQualityScore = 0.0
    var upJitter = 0.0
    var downJitter = 0.0
    var totalBytes = 0L // 总字节数
    var totalBandwidth = 0L // 总带宽
    var upBytes = 0L // 上行字节数
    var upBandwidth = 0L // 上行带宽
    var upPackets = 0L
    var upQuality = NetQualityType.None
    var downBytes = 0L // 下行字节数
    var downBandwidth = 0L // 下行带宽
    var downPackets = 0L
    var downQuality = NetQualityType.None
    var roundTripTime = 0.0 // 往返传输时长
    var userStatsMap: MutableMap<String, StreamStats/*用户统计*/> = mutableMapOf()

    var p2pTotalBytes = 0L // p2p总字节数
    var p2pTotalBandwidth = 0L // p2p总带宽
    var p2pUpBytes = 0L // p2p上行字节数
    var p2pUpBandwidth = 0L // p2p上行带宽
    var p2pDownBytes = 0L // p2p下行字节数
    var p2pDownBandwidth = 0L // p2p下行带宽

    /**
     * Returns null when no stats are stored for that uid.
     */
    fun getStreamStats(uid: String): StreamStats? = userStatsMap[uid]

}
