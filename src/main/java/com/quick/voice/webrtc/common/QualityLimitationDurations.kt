/*
 * Immutable record of durations per quality-limitation reason: bandwidth, cpu, none, other.
 */
package com.quick.voice.webrtc.common

data class QualityLimitationDurations(val bandwidth: Int, val cpu: Int, val none: Double, val other: Int)
