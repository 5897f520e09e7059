package lordalio

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/** The remote streams carried by one peer connection, by stream id (the remote user's id). */
class StreamMap(private val peer: PeerStream) {
    private val map = ConcurrentHashMap<String, PeerStream2>()

    val streams: Collection<PeerStream2> get() = map.values

    fun getStream(streamId: String): PeerStream2? = map[streamId]

    fun getStreamApi(streamId: String): PeerStream2? = map[streamId]

    /** The stream with this id, created on first use. */
    fun findStream(streamId: String): PeerStream2 = map.getOrPut(streamId) { PeerStream2(peer, streamId) }

    fun findStreamByMid(mid: String): PeerStream2? = map.values.firstOrNull { it.findTrackByMid(mid) != null }

    /** Sends the bytes over every remote stream's data channel. */
    fun sendAll(buffer: ByteBuffer) {
        map.values.forEach { it.sendBinary(buffer.duplicate()) }
    }

    fun release() {
        map.values.forEach { it.close() }
        map.clear()
    }
}
