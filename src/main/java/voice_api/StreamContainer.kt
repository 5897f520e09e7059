package voice_api

import com.quick.base.bus.Subject
import com.quick.base.helper.EngineHelper
import com.quick.voice.api.StreamType
import lordalio.PeerStream
import org.webrtc.AudioTrack
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoTrack
import voice_d.RtcHelper
import voice_param.RtcParameter
import java.util.concurrent.ConcurrentHashMap

/**
 * What all peer connections share (PeerStream.rtcManager): the connection factory, the RTC
 * parameters, the local media tracks by stream type, and where peer events go (the engine's
 * subject and the one listener set here).
 */
class StreamContainer private constructor() {
    companion object {
        @JvmStatic
        val instance: StreamContainer by lazy { StreamContainer() }
    }

    val subject: Subject
        get() = EngineHelper.instance.subject

    val rtcConfig: RtcParameter
        get() = RtcHelper.getRtcParameter()

    val factory: PeerConnectionFactory by lazy { PeerConnectionFactory() }

    @Volatile
    var peerEventListener: PeerEventListener? = null

    /** Closes peers for the registries (PeerRegistry.closePeers). */
    val streamApi: StreamContainer
        get() = this

    /** The local tracks made, by stream type. */
    private val tracksByType = ConcurrentHashMap<StreamType, MutableList<org.webrtc.MediaStreamTrack>>()

    fun createAudioTrack(id: String, enabled: Boolean): AudioTrack {
        val track = factory.createAudioTrack(id)
        track.setEnabled(enabled)
        tracksByType.getOrPut(StreamType.Microphone) { mutableListOf() }.add(track)
        return track
    }

    /** A local video track of this stream type; simulcast only changes how it is sent (its encodings). */
    fun createVideoTrack(id: String, streamType: StreamType, simulcast: Boolean): VideoTrack {
        val track = factory.createVideoTrack(id)
        tracksByType.getOrPut(streamType) { mutableListOf() }.add(track)
        return track
    }

    /** A video track that belongs to no stream type (a placeholder). */
    fun createVideoTrack(id: String, enabled: Boolean): VideoTrack {
        val track = factory.createVideoTrack(id)
        track.setEnabled(enabled)
        return track
    }

    /**
     * The shared side of the streams is ready at once: each peer makes its own tracks for a stream
     * (PeerStream.setupStreams), so only the caller goes on.
     */
    fun ensureStreams(streamId: String, streamTypes: Set<StreamType>, onDone: () -> Unit) {
        onDone()
    }

    /** The local tracks of the types end. */
    fun removeStreams(streamTypes: Set<StreamType>) {
        for (type in streamTypes) {
            tracksByType.remove(type)?.forEach { it.dispose() }
        }
    }

    fun closePeers(peers: List<PeerStream>) {
        peers.forEach { it.asyncRelease() }
    }
}
