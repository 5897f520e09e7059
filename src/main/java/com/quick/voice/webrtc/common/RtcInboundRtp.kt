/*
 * Holds one immutable snapshot of receive statistics for a single incoming media stream as a plain
 * value type; callers must supply every field at construction, since none has a default.
 */
package com.quick.voice.webrtc.common

import java.math.BigInteger

/**
 * As a data class, two snapshots with equal fields compare equal, and copy() can derive a changed
 * one; the byte counters use BigInteger, so totals beyond Long range still fit, and only codecId
 * and trackIdentifier may be null.
 */
data class RtcInboundRtp(
    val bytesReceived: BigInteger,
    val codecId: String?,
    val decoderImplementation: String,
    val firCount: Int,
    val frameHeight: Long,
    val frameWidth: Long,
    val framesAssembledFromMultiplePackets: Int,
    val framesDecoded: Long,
    val framesDropped: Int,
    val framesPerSecond: Double,
    val framesReceived: Int,
    val freezeCount: Int,
    val headerBytesReceived: BigInteger,
    val jitter: Double,
    val jitterBufferDelay: Double,
    val jitterBufferEmittedCount: Int,
    val jitterBufferMinimumDelay: Double,
    val jitterBufferTargetDelay: Double,
    val keyFramesDecoded: Int,
    val kind: String,
    val lastPacketReceivedTimestamp: Double,
    val mid: String,
    val minPlayoutDelay: Int,
    val nackCount: Int,
    val packetsLost: Long,
    val packetsReceived: Long,
    val pauseCount: Int,
    val pliCount: Int,
    val audioLevel: Double,
    val powerEfficientDecoder: Boolean,
    val qpSum: Int,
    val remoteId: String,
    val retransmittedBytesReceived: BigInteger,
    val retransmittedPacketsReceived: Int,
    val rtxSsrc: Long,
    val ssrc: Long,
    val totalAssemblyTime: Double,
    val totalDecodeTime: Double,
    val totalFreezesDuration: Double,
    val totalInterFrameDelay: Double,
    val totalPausesDuration: Int,
    val totalProcessingDelay: Double,
    val totalSquaredInterFrameDelay: Double,
    val trackIdentifier: String?,
    val transportId: String
)
