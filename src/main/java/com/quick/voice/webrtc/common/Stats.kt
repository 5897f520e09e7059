/*
 * Per-stream statistics record. The constructor fixes its identity: peer, uid, SSRC, stream type,
 * whether it is local and whether it goes peer-to-peer. The body holds writable metrics that start
 * at zero, empty or None until code assigns them.
 */
package com.quick.voice.webrtc.common

import com.quick.base.api.NetQualityType
import com.quick.voice.api.StreamType

/**
 * Open so that subclasses can add fields to the same record.
 */
open class Stats(
    val peerId: String,
    val uid: String,
    val ssrc: Long,
    val type: StreamType,
    val isLocal: Boolean,
    val isP2P: Boolean
) {
    var audioLevel: Double = 0.0
    var bandwidth: Double = 0.0
    var bitRate: Long = 0
    var totalBytes: Long = 0
    var fps: Double = 0.0
    var frames: Long = 0
    var height: Long = 0
    var packetsLost: Long = 0
    var packetsLostRate = 0.0
    var roundTripTime: Double = 0.0
    /**
     * Starts as null rather than false, so an unset value stays distinguishable from a false one.
     */
    var isHardwareCodec: Boolean? = null
    var jitter: Double = 0.0
    var qualityScore: Double = 0.0
    var time: Long = 0
    var totalPackets: Long = 0
    var width: Long = 0
    var isStreamEnable = true //stream media 是否生效
    var isStreamActive = true //stream stats 是否生效
    var protocol = "" //transport protocol
    var codec = ""
    /**
     * All three quality fields start at NetQualityType.None.
     */
    var curQuality = NetQualityType.None
    var curSmoothQuality = NetQualityType.None
    var lastSmoothQuality = NetQualityType.None
    /**
     * The source-prefixed fields are stored separately from packetsLost, packetsLostRate,
     * roundTripTime and jitter.
     */
    var sourcePacketsLost: Long = 0
    var sourcePacketsLostRate: Double = 0.0
    var sourceRoundTripTime: Double = 0.0
    var sourceJitter: Double = 0.0
    var isVPN = false
}
