/*
 * Immutable codec description from WebRTC stats; only mimeType may be null.
 */
package com.quick.voice.webrtc.common

data class RtcCodec(
		val payloadType: Int,
		val mimeType: String?,
		val transportId: String,
		val clockRate: Int,
		val channels: Int,
		val sdpFmtpLine: String
)
