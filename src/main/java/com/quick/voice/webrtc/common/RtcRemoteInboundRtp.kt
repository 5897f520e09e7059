/*
 * Holds one remote inbound RTP statistics record as immutable values; roundTripTime is the only
 * field that may be null, and data-class equality compares every field.
 */
package com.quick.voice.webrtc.common

data class RtcRemoteInboundRtp(
    val codecId : String,
    val fractionLost : Int,
    val jitter : Double,
    val kind : String,
    val localId : String,
    val packetsLost : Long,
    val roundTripTime: Double?,
    val roundTripTimeMeasurements : Int,
    val ssrc : Long,
    val totalRoundTripTime: Double,
    val transportId: String
)
