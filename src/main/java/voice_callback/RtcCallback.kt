package voice_callback

import com.quick.voice.api.StreamType
import lordalio.PeerStream
import org.webrtc.RtpParameters

/** The publishing side of the local stream (LocalStreamPublisher): binding tracks to the connection and their send parameters. */
interface RtcCallback {
    val peer: PeerStream
    val isLocal: Boolean

    fun bindStream(streamType: StreamType)
    fun rebindStream(streamType: StreamType)
    fun bindPlaceholderTrack(trackId: String)
    fun publish()
    fun publishStream(streamType: StreamType)
    fun setDegradationPreference(streamType: StreamType, preference: RtpParameters.DegradationPreference)
    fun postBitrateUpdate(streamType: StreamType)
}
