/*
 * Holds the reported fields of one WebRTC ICE candidate as an immutable value.
 */
package com.quick.voice.webrtc.common

/**
 * As a data class, its equality, hashing and copy use all seventeen properties, so candidates that
 * differ only in port or priority compare unequal.
 */
data class RtcCandidate(
    val candidateType: String,
    val foundation: String,
    val isRemote: Boolean,
    val networkAdapterType: String,
    val networkType: String,
    val url: String,
    val ip: String,
    val address: String,
    val port: Int,
    val relatedAddress: String,
    val relatedPort: Int,
    val priority: Int,
    val protocol: String,
    val tcpType: String,
    val transportId: String,
    val usernameFragment: String,
    val vpn: Boolean
)
