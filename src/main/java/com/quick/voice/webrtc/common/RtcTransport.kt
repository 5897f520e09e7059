/*
 * Holds one immutable snapshot of WebRTC transport statistics: traffic counters plus DTLS, ICE,
 * SRTP and TLS negotiation details.
 */
package com.quick.voice.webrtc.common

import java.math.BigInteger

/**
 * Byte counters are BigInteger while packet counters are Long, so readers must handle both types.
 */
data class RtcTransport(
    val bytesReceived: BigInteger,
    val bytesSent: BigInteger,
    val dtlsCipher: String,
    val dtlsRole: String,
    val dtlsState: String,
    val iceLocalUsernameFragment: String,
    val iceRole: String,
    val iceState: String,
    val localCertificateId: String,
    val packetsReceived: Long,
    val packetsSent: Long,
    val remoteCertificateId: String,
    val selectedCandidatePairChanges: Int,
    val selectedCandidatePairId: String,
    val srtpCipher: String,
    val tlsVersion: String
)
