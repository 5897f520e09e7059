/*
 * Groups one user's Stats entries and looks them up by stream type or SSRC.
 */
package com.quick.voice.webrtc.common

import com.quick.voice.api.StreamType

class StreamStats(
    val uid: String,
    val statsList: List<Stats>,
    val isLocal: Boolean
) {
    /**
     * Both lookups return the first matching entry, or null if none matches.
     */
    fun getStats(streamType: StreamType): Stats? {
        return statsList.find { it.type == streamType }
    }

    fun getStatsBySscr(ssrc: Long): Stats? {
        return statsList.find { it.ssrc == ssrc }
    }
}
