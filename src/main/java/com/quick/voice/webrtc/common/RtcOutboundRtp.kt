/*
 * Holds one snapshot of statistics for a single outgoing RTP stream as an immutable value, with
 * fields named after the WebRTC outbound-rtp stats entries.
 */
package com.quick.voice.webrtc.common

import java.math.BigInteger

/**
 * Byte totals use BigInteger, so they have no fixed upper bound. codecId is the only nullable
 * field, so every other value must be supplied at construction. As a data class, equals and copy()
 * work across all fields.
 */
data class RtcOutboundRtp(
    val active: Boolean,
    val bytesSent: BigInteger,
    val codecId: String?,
    val encoderImplementation: String,
    val firCount: Int,
    val frameHeight: Long,
    val frameWidth: Long,
    val framesEncoded: Long,
    val framesPerSecond: Double,
    val framesSent: Int,
    val headerBytesSent: BigInteger,
    val hugeFramesSent: Int,
    val keyFramesEncoded: Int,
    val kind: String,
    val mediaSourceId: String,
    val mid: String,
    val nackCount: Int,
    val packetsSent: Long,
    val pliCount: Int,
    val powerEfficientEncoder: Boolean,
    val qpSum: Int,
    val qualityLimitationDurations: QualityLimitationDurations,
    val qualityLimitationReason: String,
    val qualityLimitationResolutionChanges: Int,
    val remoteId: String,
    val retransmittedBytesSent: BigInteger,
    val retransmittedPacketsSent: Int,
    val rtxSsrc: Int,
    val scalabilityMode: String,
    val ssrc: Long,
    val targetBitrate: Int,
    val totalEncodeTime: Double,
    val totalEncodedBytesTarget: BigInteger,
    val totalPacketSendDelay: Double,
    val transportId: String
)
