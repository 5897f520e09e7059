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

    /** The stream types each stream id has asked for (ensureStreams), and the local tracks made per type. */
    private val streamTypesById = ConcurrentHashMap<String, MutableSet<StreamType>>()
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

    fun ensureStreams(streamId: String, streamTypes: Set<StreamType>, onDone: () -> Unit) {
        streamTypesById.getOrPut(streamId) { ConcurrentHashMap.newKeySet() }.addAll(streamTypes)
        onDone()
    }

    /** The types leave every stream and their local tracks end. */
    fun removeStreams(streamTypes: Set<StreamType>) {
        streamTypesById.values.forEach { it.removeAll(streamTypes) }
        for (type in streamTypes) {
            tracksByType.remove(type)?.forEach { it.dispose() }
        }
    }

    fun closePeers(peers: List<PeerStream>) {
        peers.forEach { it.asyncRelease() }
    }
}
