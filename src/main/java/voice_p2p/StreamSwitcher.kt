package voice_p2p

import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.StreamType
import com.quick.voice.api.UserStream
import com.quick.voice.proto.RoomProto
import bralavik.SignalingClient
import ixlalin.PeerRegistry
import ixlalin.RoomStateManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Moves a user's streams between the SFU and a peer-to-peer connection, and switches the SFU
 * simulcast layer a remote video stream is received in.
 */
object StreamSwitcher {
    private const val TAG = "StreamSwitcher"

    val instance: StreamSwitcher get() = this

    /** Layer last asked for, by "userId:type". */
    private val layers = ConcurrentHashMap<String, String>()

    fun clear() {
        layers.clear()
    }

    /** Asks the user's peer connection to carry these types; false when there is no peer for it. */
    fun trySubscribeP2P(userId: String, streamTypes: Set<StreamType>, reverse: Boolean): Boolean {
        val peer = PeerRegistry.instance.getPeer(userId) ?: return false
        peer.toP2P(userId, streamTypes, reverse)
        return true
    }

    /** Stops the users' peer-to-peer streams (they stay on the SFU); the peers are closed unless kept. */
    fun closeStreams(userIds: List<String>, keepPeer: Boolean) {
        for (userId in userIds) {
            val peer = PeerRegistry.instance.getPeer(userId) ?: continue
            LogUtil.i(TAG, "closeStreams --> userId:$userId  keepPeer:$keepPeer")
            peer.unsubscribe(UserStream(userId, peer.streamTypes.toMutableSet()))
            if (!keepPeer) PeerRegistry.instance.closePeer(userId)
        }
    }

    /** Receives the user's stream in the full ("f") or the low ("q") simulcast layer. */
    fun switchStream(userId: String, streamType: StreamType, high: Boolean) {
        val track = RoomStateManager.getTrack(userId, streamType) ?: return
        val layer = if (high) "f" else "q"
        val key = "$userId:$streamType"
        if (layers.put(key, layer) == layer) return
        LogUtil.i(TAG, "switchStream --> userId:$userId  type:$streamType  layer:$layer")
        val t = RoomProto.Track.newBuilder().setUserId(track.userId).setMid(track.mid).setType(track.type)
            .setSimulcast(layer).build()
        val user = RoomProto.User.newBuilder().setId(userId).addTracks(t).build()
        SignalingClient.updateSimulcast(listOf(user), { code, desc ->
            layers.remove(key)
            LogUtil.e(TAG, "switchStream --> failed code:$code desc:$desc")
        }, null)
    }
}
