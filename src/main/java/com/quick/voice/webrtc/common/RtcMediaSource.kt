/*
 * Holds one media source's readings as read-only values, with equality and copying based on every
 * field.
 */
package com.quick.voice.webrtc.common

data class RtcMediaSource(
    val kind: String,
    val trackIdentifier: String,
    val frames: Int,
    val framesPerSecond: Int,
    val width: Int,
    val height: Int,
    val audioLevel: Double,
    val totalAudioEnergy: Double,
    val totalSamplesDuration: Double,
)
