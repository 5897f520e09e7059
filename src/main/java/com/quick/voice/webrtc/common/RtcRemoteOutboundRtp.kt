/*
 * Holds one remote outbound RTP statistics record as immutable, non-null values; bytesSent is an
 * unbounded BigInteger, unlike the fixed-width Int and Long counters.
 */
package com.quick.voice.webrtc.common

import java.math.BigInteger

data class RtcRemoteOutboundRtp(
    val bytesSent : BigInteger,
    val codecId : String,
    val kind : String,
    val localId : String,
    val packetsSent : Int,
    val remoteTimestamp : Long,
    val reportsSent : Int,
    val roundTripTimeMeasurements : Int,
    val ssrc : Int,
    val totalRoundTripTime : Int,
    val transportId : String
)
