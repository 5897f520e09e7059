/*
 * Maps the type strings of WebRTC stats reports to enum constants, with Unknown as the fallback.
 */
package com.quick.voice.webrtc.common

enum class StatsType(val value: String) {
    Unknown(""),
    Codec("codec"),
    Certificate("certificate"),
    CandidatePair("candidate-pair"),
    LocalCandidate("local-candidate"),
    RemoteCandidate("remote-candidate"),
    InboundRtp("inbound-rtp"),
    OutboundRtp("outbound-rtp"),
    PeerConnection("peer-connection"),
    RemoteInboundRtp("remote-inbound-rtp"),
    RemoteOutboundRtp("remote-outbound-rtp"),
    MediaSource("media-source"),
    Transport("transport");

    companion object {
        /**
         * Scans the entries in order and compares strings exactly, so case matters. For example,
         * "inbound-rtp" gives InboundRtp, while "Inbound-RTP" falls through to Unknown.
         */
        fun parse(value: String): StatsType {
            entries.forEach {
                if (it.value == value) {
                    return it
                }
            }
            return Unknown
        }
    }
}
