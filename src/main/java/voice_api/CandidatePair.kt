package voice_api

import com.quick.voice.webrtc.common.RtcCandidate
import com.quick.voice.webrtc.common.RtcCandidatePair

/** One ICE candidate pair from the stats report: its stats and both endpoints. */
data class CandidatePair(
    val pairStats: RtcCandidatePair,
    val localCandidate: RtcCandidate,
    val remoteCandidate: RtcCandidate,
)
