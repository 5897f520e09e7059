package lordalio

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/** The remote streams carried by one peer connection, by stream id (the remote user's id). */
class StreamMap(private val peer: PeerStream) {
    private val map = ConcurrentHashMap<String, PeerMediaStream>()

    val streams: Collection<PeerMediaStream> get() = map.values

    fun getStream(streamId: String): PeerMediaStream? = map[streamId]

    fun getStreamApi(streamId: String): PeerMediaStream? = map[streamId]

    /** The stream with this id, created on first use. */
    fun findStream(streamId: String): PeerMediaStream = map.getOrPut(streamId) { PeerMediaStream(peer, streamId) }

    fun findStreamByMid(mid: String): PeerMediaStream? = map.values.firstOrNull { it.findTrackByMid(mid) != null }

    /** Sends the bytes over every remote stream's data channel. */
    fun sendAll(buffer: ByteBuffer) {
        map.values.forEach { it.sendBinary(buffer.duplicate()) }
    }

    fun release() {
        map.values.forEach { it.close() }
        map.clear()
    }
}
