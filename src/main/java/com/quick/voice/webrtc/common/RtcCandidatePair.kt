/*
 * Holds one immutable snapshot of ICE candidate-pair statistics, using the WebRTC stats field
 * names; as a data class, its equality, hashing and copy cover every field.
 */
package com.quick.voice.webrtc.common

import java.math.BigInteger

/**
 * Byte totals use BigInteger, so they cannot overflow; packet and request counts are Int, and
 * state stays an unparsed String.
 */
data class RtcCandidatePair(
		val availableIncomingBitrate: Int,
		val availableOutgoingBitrate: Int,
		val bytesDiscardedOnSend: BigInteger,
		val bytesReceived: BigInteger,
		val bytesSent: BigInteger,
		val consentRequestsSent: Int,
		val currentRoundTripTime: Double,
		val lastPacketReceivedTimestamp: Long,
		val lastPacketSentTimestamp: Long,
		val localCandidateId: String,
		val nominated: Boolean,
		val packetsDiscardedOnSend: Int,
		val packetsReceived: Int,
		val packetsSent: Int,
		val priority: Long,
		val remoteCandidateId: String,
		val requestsReceived: Int,
		val requestsSent: Int,
		val responsesReceived: Int,
		val responsesSent: Int,
		val state: String,
		val totalRoundTripTime: Double,
		val transportId: String,
		val writable: Boolean
)
