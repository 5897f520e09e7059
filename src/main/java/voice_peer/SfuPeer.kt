package voice_peer

import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.RoomListener
import com.quick.voice.api.StreamType
import com.quick.voice.api.UserStream
import com.quick.voice.model.isAudioType
import com.quick.voice.model.toStreamType
import com.quick.voice.model.toTrackType
import com.quick.voice.proto.RoomProto
import bralavik.SignalingClient
import ixlalin.RoomSession
import ixlalin.RoomStateManager
import lordalio.CloseStreamHandler
import lordalio.PeerStream
import lordalio.PeerMediaStream
import lordalio.RemoveSubscribedTypes
import lordalio.StreamTrack
import lordalio.SubscribeErrorHandler
import lordalio.SubscribeOfferHandler
import org.webrtc.SessionDescription
import java.util.concurrent.ConcurrentHashMap

/**
 * This device's one connection to the SFU: it publishes the local streams and receives the
 * subscribed streams of the other members. Offers and answers go through the signalling server.
 */
class SfuPeer(peerId: String, remoteId: String, p2p: Boolean) : PeerStream(peerId, remoteId, p2p) {

    /** A subscribed track the server has not confirmed yet, by its mid. */
    class SubscribeRetry(val userId: String, val streamType: StreamType)

    /** The types of one user still waiting for confirmation (null: nothing asked). */
    class UserSubscription(val userId: String) {
        var retries: MutableSet<StreamType>? = mutableSetOf()
    }

    companion object {
        const val tag = "SfuPeer"
    }

    private val publishedTypes: MutableSet<StreamType> = ConcurrentHashMap.newKeySet()

    /** The tracks subscribed per user and type, as the server described them. */
    private val subscribedTracks = ConcurrentHashMap<String, MutableMap<StreamType, RoomProto.Track>>()

    val userSubscriptions: MutableMap<String?, UserSubscription> = mutableMapOf()

    @Volatile
    private var sessionId = ""

    val listener: RoomListener
        get() = RoomSession.instance.roomListener

    fun getSessionId(): String = sessionId

    fun getLocalSource(): PeerMediaStream = localStream

    fun isSubscribeReady(): Boolean = initialized && peerConnection != null

    fun isPublished(streamType: StreamType): Boolean = publishedTypes.contains(streamType)

    fun isSubscribed(userId: String, streamType: StreamType): Boolean =
        subscribedTracks[userId]?.containsKey(streamType) == true

    fun getTrack(userId: String, streamType: StreamType): RoomProto.Track? = subscribedTracks[userId]?.get(streamType)

    fun findTrack(userId: String, streamType: StreamType): StreamTrack? = getRemoteStream(userId, streamType)

    /** The local tracks of the types, with renderers, made and bound; the local stream is handed back on the UI thread. */
    fun openLocalStreams(streamTypes: Set<StreamType>, onSuccess: (PeerMediaStream) -> Unit) {
        init()
        setupStreams(streamTypes) {
            createPeerConnection(null) {
                prepareTracks(deviceId, streamTypes, true) { UIHandler.run { onSuccess(localStream) } }
            }
        }
    }

    /**
     * Sends an offer with the local tracks of the types to the server and applies its answer;
     * the types count as published once it is applied.
     */
    fun publish(streamTypes: Set<StreamType>, onSuccess: () -> Unit, onFail: (Int, String) -> Unit) {
        init()
        LogUtil.d(tag, "publish --> streamTypes:$streamTypes")
        setupStreams(streamTypes) {
            createPeerConnection(null) {
                if (!localStream.isChannelReady()) {
                    localStream.publish()
                }
                prepareTracks(deviceId, streamTypes, true) {
                    createOffer(null) { offer ->
                        setLocalDescription(offer) {
                            val tracks = localTracks(streamTypes)
                            val callAction = RoomSession.instance.currentRoom?.self?.callAction ?: 0
                            SignalingClient.publish(offer.description, tracks, callAction, onFail) { remoteSdp ->
                                setRemoteDescription(SessionDescription(SessionDescription.Type.ANSWER, remoteSdp)) {
                                    publishedTypes.addAll(streamTypes)
                                    onSuccess()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun publishStreams(streamTypes: Set<StreamType>, onSuccess: (() -> Unit)?) {
        publish(streamTypes, { onSuccess?.invoke() }) { code, desc ->
            LogUtil.e(tag, "publishStreams --> failed, code:$code  desc:$desc")
        }
    }

    /** Publishes the types again (new ICE servers, a new session). */
    fun republish(streamTypes: Set<StreamType>, onSuccess: (() -> Unit)? = null) {
        publishedTypes.removeAll(streamTypes)
        publishStreams(streamTypes, onSuccess)
    }

    /** The local tracks of the types stop being sent and leave the stream; the server is told (closeStreams). */
    fun unpublishStreams(streamTypes: Set<StreamType>) {
        closeStreams(listOf(UserStream(deviceId, streamTypes)), {}) { code, desc ->
            LogUtil.e(tag, "unpublishStreams --> failed, code:$code  desc:$desc")
        }
    }

    /**
     * Asks the server for the users' tracks, prepares a receiving track (keyed by mid) for each,
     * applies the server's description and renegotiates (SubscribeOfferHandler).
     */
    fun subscribe(users: List<UserStream>, onSuccess: () -> Unit, onFail: ((Int, String) -> Unit)?) {
        val protoUsers = users.map { stream ->
            val builder = RoomProto.User.newBuilder().setId(stream.userId)
            stream.streamTypes.forEach { type ->
                builder.addTracks(
                    RoomStateManager.getTrack(stream.userId, type)
                        ?: RoomProto.Track.newBuilder().setUserId(stream.userId).setType(type.toTrackType()).build(),
                )
            }
            builder.build()
        }
        pullUsers(protoUsers, false, onSuccess, onFail ?: { _, _ -> })
    }

    fun pullUsers(users: List<RoomProto.User>, force: Boolean = false) {
        pullUsers(users, force, {}, { code, desc -> LogUtil.e(tag, "pullUsers --> code:$code  desc:$desc") })
    }

    private fun pullUsers(
        users: List<RoomProto.User>,
        force: Boolean,
        onSuccess: () -> Unit,
        onFail: (Int, String) -> Unit,
    ) {
        // Without force, tracks already subscribed are not asked for again.
        val wanted = users.mapNotNull { user ->
            val tracks = user.tracksList.filter { force || !isSubscribed(user.id, it.type.toStreamType()) }
            if (tracks.isEmpty()) null else user.toBuilder().clearTracks().addAllTracks(tracks).build()
        }
        if (wanted.isEmpty()) {
            onSuccess()
            return
        }
        init()
        createPeerConnection(null) {
            SignalingClient.subscribe(wanted, false, SubscribeErrorHandler(onFail, this, wanted)) { rsp ->
                handlerWrapper?.post { onSubscribeRsp(rsp, wanted, onSuccess, onFail) }
            }
        }
    }

    private fun onSubscribeRsp(
        rsp: RoomProto.SubscribeRsp,
        users: List<RoomProto.User>,
        onSuccess: () -> Unit,
        onFail: (Int, String) -> Unit,
    ) {
        if (rsp.session.isNotBlank()) sessionId = rsp.session
        val retriesByMid = mutableMapOf<String, SubscribeRetry>()
        val userStreams = mutableMapOf<String, Set<StreamType>>()
        for (user in rsp.usersList) {
            val types = user.tracksList.map { it.type.toStreamType() }.toSet()
            userStreams[user.id] = types
            val subscription = userSubscriptions.getOrPut(user.id) { UserSubscription(user.id) }
            subscription.retries?.addAll(types)
            val stream = remoteStreams.findStream(user.id)
            for (track in user.tracksList) {
                val type = track.type.toStreamType()
                val streamTrack = stream.findTrackByType(type)
                    ?: (if (type.isAudioType()) StreamTrack(type, false) else createRemoteStreamTrack(stream, type))
                        .also { stream.addTrack(it) }
                // onTrack finds the track by the mid it arrives on.
                streamTrack.trackId = track.mid
                streamTrack.mid = track.mid
                streamTrack.isClosed = false
                subscribedTracks.getOrPut(user.id) { ConcurrentHashMap() }[type] = track
                retriesByMid[track.mid] = SubscribeRetry(user.id, type)
            }
        }
        val handler = SubscribeOfferHandler(
            this, onFail, rsp, users, emptyList(),
            {
                userStreams.forEach { (userId, types) -> RemoveSubscribedTypes(this)(userId, types) }
                onSuccess()
            },
            userStreams, retriesByMid,
        )
        if (rsp.remoteSdp.isBlank()) {
            handler(SessionDescription(SessionDescription.Type.ANSWER, ""))
        } else {
            setRemoteDescription(SessionDescription(SessionDescription.Type.ANSWER, rsp.remoteSdp), handler)
        }
    }

    /** Called by SubscribeErrorHandler: the users' pending subscriptions are dropped. */
    fun handleSubscribeError(users: List<RoomProto.User>, desc: String) {
        LogUtil.e(tag, "subscribe --> failed, users:${users.map { it.id }}  desc:$desc")
        users.forEach { user ->
            userSubscriptions.remove(user.id)
            user.tracksList.forEach { subscribedTracks[user.id]?.remove(it.type.toStreamType()) }
        }
    }

    fun unsubscribe(users: List<UserStream>, onSuccess: () -> Unit, onFail: ((Int, String) -> Unit)?) {
        closeStreams(users, onSuccess, onFail)
    }

    /**
     * The listed streams are closed (this device's id stands for the local stream), then the new
     * description is negotiated with the server (CloseStreamHandler).
     */
    fun closeStreams(streams: List<UserStream>, onSuccess: () -> Unit, onFail: ((Int, String) -> Unit)?) {
        val tracks = mutableListOf<RoomProto.Track>()
        for (stream in streams) {
            val isSelf = stream.userId == deviceId || stream.userId == RoomSession.localUserId
            for (type in stream.streamTypes) {
                if (isSelf) {
                    val track = localStream.findTrackByType(type) ?: continue
                    tracks.add(RoomProto.Track.newBuilder().setMid(track.mid).setTrackName(track.track?.id() ?: track.streamId).setType(type.toTrackType()).build())
                    publishedTypes.remove(type)
                    localStream.closeStream(type)
                } else {
                    val track = subscribedTracks[stream.userId]?.remove(type) ?: continue
                    tracks.add(track)
                    remoteStreams.getStream(stream.userId)?.closeStream(type)
                }
            }
        }
        val roomId = RoomSession.instance.roomId
        if (tracks.isEmpty() || peerConnection == null) {
            onSuccess()
            return
        }
        createOffer(null, CloseStreamHandler(roomId, tracks, emptyList(), onFail, this, onSuccess))
    }

    /** Data channels other members publish: each user's stream gets its channels (negotiated by id). */
    fun addDataChannels(channels: List<RoomProto.UserChannel>) {
        for (channel in channels) {
            val stream = remoteStreams.findStream(channel.userId)
            channel.channelsList.forEachIndexed { index, label ->
                stream.createDataChannel(index + 1, label, true, false)
            }
        }
    }

    /** The connection is rebuilt and what was published is published again. */
    fun reconnect() {
        val types = publishedTypes.toSet()
        reset()
        if (types.isNotEmpty()) {
            publishStreams(types, null)
        }
    }

    /** Back to a fresh peer: connection, streams and subscriptions are gone. */
    fun reset() {
        publishedTypes.clear()
        subscribedTracks.clear()
        userSubscriptions.clear()
        release()
        init()
    }

    /** The server's view of the local tracks of the types: mid, track id and type. */
    private fun localTracks(streamTypes: Set<StreamType>): List<RoomProto.Track> {
        val tracks = mutableListOf<RoomProto.Track>()
        peerConnection?.transceivers?.forEach { transceiver ->
            val trackId = transceiver.sender.track()?.id() ?: return@forEach
            val streamTrack = localStream.findTrackById(trackId) ?: return@forEach
            val mid = transceiver.mid ?: return@forEach
            if (streamTypes.contains(streamTrack.streamType)) {
                streamTrack.mid = mid
                tracks.add(
                    RoomProto.Track.newBuilder().setMid(mid).setTrackName(trackId)
                        .setType(streamTrack.streamType.toTrackType()).build(),
                )
            }
        }
        return tracks
    }
}
