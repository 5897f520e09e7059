package voice_manager

import com.quick.voice.proto.RtcProto

/** A peer that applies the remote side's track states (RtcNotify.updateTrackStateEvent). */
interface TrackStateHandler {
    fun updateTrackStates(tracks: List<RtcProto.RtcTrack>)
}
