/*
 * Runs one direct peer-to-peer media link to a single remote user. It negotiates SDP offers and
 * answers for non-audio stream types, queues local ICE candidates until they can go out through
 * the signaling client, and tracks which remote stream types are switched on. An outgoing request
 * goes through toP2P to sendOffer, and the reply comes back through loadAgreedAnswer. An incoming
 * offer goes through agreeP2P to sendAnswer. Connection and data-channel callbacks drive a
 * per-peer 20-second timeout and delayed state syncs; confirmed states move from
 * pendingStreamStates to streamStates and are reported through reportP2PConnect. init must run
 * before events arrive, and release undoes its registrations.
 */
package lordalio

import com.quick.base.api.SocketState
import com.quick.base.bus.CommonEvent
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.NetTimeUtil
import com.quick.base.utils.TimeoutHelper
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.RoomListener
import com.quick.voice.api.StreamType
import com.quick.voice.api.UserStream
import com.quick.voice.model.Member
import com.quick.voice.model.RtcState
import com.quick.voice.model.isAudioType
import com.quick.voice.model.toRtcTrackType
import com.quick.voice.model.toStreamType
import com.quick.voice.model.toTrackType
import com.quick.voice.proto.RoomProto
import com.quick.voice.proto.RoomProto.P2PAction
import com.quick.voice.proto.RoomProto.P2PCode
import com.quick.voice.proto.RtcProto
import com.quick.voice.webrtc.common.CallStats
import com.quick.voice.webrtc.common.ViewRenderer
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection.PeerConnectionState
import veldatix.PeerEvent
import ixlalin.PeerRegistry
import ixlalin.RoomSession
import bralavik.RecordEvent
import bralavik.SignalingClient
import voice_stats.NetQualityMonitor
import voice_p2p.StreamSwitcher
import voice_core.DataSink
import voice_stream.PeerLifecycleListener
import voice_core.StreamApi
import voice_util.StringResources

class P2PStream(
    override val peerId: String,
    override val remoteId: String,
    override val isP2P: Boolean
) : PeerStream(peerId, remoteId, isP2P), PeerLifecycleListener {

    /**
     * Set to true only in sendOffer, when no peer connection exists yet. reportP2PConnect uses it
     * to choose the sender/receiver roles and the action.
     */
    private var initiator: Boolean = false
    /**
     * Turns true once a remote non-audio track is ready; until then handlePullStreamTimeout does
     * nothing.
     */
    private var needPullStream: Boolean = false
    /**
     * Lets reportConnectState tell a dropped link (Disconnected) apart from one that never came up
     * (Failed).
     */
    private var everConnected: Boolean = false
    /**
     * Once set, the early return in handlePullStreamTimeout stops the check from running again for
     * this object.
     */
    private var pullTimedOut: Boolean = false
    private var startTime = 0L
    /**
     * Milliseconds from startTime to the first CONNECTED state. It is measured once and reported
     * only while rtcState is Connected.
     */
    private var connectedDuration = 0L
    /**
     * Set on every toP2P call. When true, reportP2PConnect keeps the non-initiator roles and uses
     * the reverse-path actions.
     */
    private var reversed = false
    /**
     * Gate for scheduleCandidateFlush. Candidates stay queued until an answer is being sent or
     * loaded.
     */
    private var negotiating = false
    /**
     * Mirrors network availability; while false, no pull timeout is raised.
     */
    private var streamEnabled = true

    override val streamTypes: MutableSet<StreamType> = mutableSetOf()
    /**
     * Filled and drained only under the key peerId, so in practice it holds a single list for this
     * link.
     */
    private val pendingCandidates = mutableMapOf<String, MutableList<IceCandidate>>()
    /**
     * Stream states confirmed after a successful send. agreeP2P and loadAgreedAnswer skip types
     * that already appear here.
     */
    private val streamStates = mutableMapOf<StreamType, Boolean>()
    /**
     * Requested states that are not yet confirmed. A later request for the same type overwrites an
     * earlier one.
     */
    private val pendingStreamStates = mutableMapOf<StreamType, Boolean>()

    private val roomListener: RoomListener
        get() = RoomSession.instance.roomListener

    override val remoteStream: StreamApi?
        get() = remoteStreams.getStreamApi(remoteId)

    override val isRemoteOnline: Boolean
        get() = remoteStream?.hasActiveTrack() == true

    override val isLocalReady: Boolean
        get() = localStream.isChannelReady()

    /**
     * Requires publishing, a ready remote channel and a live connection; syncStreamStateDelayed
     * sends nothing unless all three hold.
     */
    override val isP2PActive: Boolean
        get() = RoomSession.instance.isPublishing && remoteStream?.isChannelReady() == true && isConnected

    /**
     * The handlers are keyed by peerId so that release can remove exactly these three. A socket
     * reconnect retries sending any queued candidates.
     */
    override fun init() {
        if (isInitialized()) return
        super.init()
        EngineHelper.on(CommonEvent.NetworkState::class.java, peerId) { streamEnabled = it.isAvailable }
        EngineHelper.on(RecordEvent.SocketEvent::class.java, peerId) {
            if (it.state == SocketState.Connected) scheduleCandidateFlush()
        }
        EngineHelper.on(CommonEvent.OnTimeSecondTick::class.java, peerId) { handlePullStreamTimeout() }
    }

    /**
     * Clears the negotiation state and queued data, cancels the timeout and leaves the registry,
     * so a late callback finds nothing to send.
     */
    override fun release() {
        super.release()
        negotiating = false
        pendingStreamStates.clear()
        pendingCandidates.clear()
        stopRtcTimeout()
        PeerRegistry.instance.removePeer(this)
        EngineHelper.off(RecordEvent.SocketEvent::class.java, peerId)
        EngineHelper.off(CommonEvent.NetworkState::class.java, peerId)
        EngineHelper.off(CommonEvent.OnTimeSecondTick::class.java, peerId)
    }

    fun startRtcTimeout() {
        // The timer is named per peer, so stopRtcTimeout can cancel it with the same key. If it
        // fires, the link is marked Failed and this peer is closed.
        TimeoutHelper.of("call").startTimer("RtcDisconnected-P2P-$peerId", 20000L, 1000L) {
            LogUtil.i(TAG, "startRtcTimeout --> $peerId")
            rtcState = RtcState.Failed
            PeerRegistry.instance.closePeers(listOf(this))
        }
    }

    fun stopRtcTimeout() {
        TimeoutHelper.of("call").stopTimer("RtcDisconnected-P2P-$peerId")
    }

    fun setPendingStreams(types: Set<StreamType>, enabled: Boolean) {
        types.forEach { type -> pendingStreamStates[type] = enabled }
    }

    /**
     * Runs only after sendTrackState succeeds. Each type moves from pending to confirmed, and the
     * remote track is updated; a disabled track is also unpinned. For example, {Camera=true,
     * Screen=false} reports Success for [Camera], posts one PullP2PEvent for Camera, and reports
     * Disconnected for [Screen].
     */
    private fun applyStreamStates(userId: String, types: Map<StreamType, Boolean>) {
        types.keys.forEach { type ->
            val enabled = types[type] ?: false
            streamStates[type] = enabled
            pendingStreamStates.remove(type)
            val track = getRemoteStream(userId, type)
            track?.isActive = enabled
            if (!enabled) track?.isPinned = false
        }
        val streams = types.filter { it.value }.keys.toList()
        val closeStreams = types.filter { !it.value }.keys.toList()
        if (streams.isNotEmpty()) {
            reportP2PConnect(P2PCode.Success, streams)
            streams.forEach { type ->
                rtcManager.subject
                    .notify(PeerEvent.PullP2PEvent(this, userId, type))
            }
        }
        if (closeStreams.isNotEmpty()) reportP2PConnect(P2PCode.Disconnected, closeStreams)
    }

    /**
     * Posts the flush with a 500 ms delay. If the link is not negotiating or the socket is down,
     * the candidates stay in the map; the socket Connected handler in init schedules another try.
     */
    private fun scheduleCandidateFlush() {
        UIHandler.run("Candidate-$peerId", {
            if (negotiating) {
                val client = SignalingClient.instance
                if (client.isConnected) {
                    val candidates = pendingCandidates.remove(peerId) ?: mutableListOf()
                    val roomId = RoomSession.instance.roomId
                    if (roomId.isNotBlank() && candidates.isNotEmpty()) {
                        client.sendCandidates(roomId, remoteId, isRemoteOnline, candidates, { }, { })
                    }
                }
            }
        }, 500L)
    }

    /**
     * Called on every one-second tick. The first tick on which a pull is expected, the network is
     * up and the remote is online, but the remote has neither a Camera nor a Screen track, closes
     * that remote's streams once.
     */
    private fun handlePullStreamTimeout() {
        if (pullTimedOut || !needPullStream || !streamEnabled || !isRemoteOnline) return
        val stream = remoteStream ?: return
        if (stream.findTrackByType(StreamType.Camera) != null || stream.findTrackByType(StreamType.Screen) != null) {
            pullTimedOut = false
            return
        }
        pullTimedOut = true
        LogUtil.i(TAG, "handlePullStreamTimeout -->  userId:$remoteId")
        StreamSwitcher.instance.closeStreams(listOf(remoteId), false)
    }

    /**
     * Answer side: the remote's offer arrives, and an answer is built for its non-audio tracks not
     * yet in streamStates.
     */
    override fun agreeP2P(member: Member, data: RoomProto.SdpConsult) {
        val info = RoomSession.instance.currentRoom ?: return
        val id = data.sender.id
        val sdp = data.sdp
        // Only video tracks that are not yet known are negotiated
        val tracks = data.tracksList.filter {
            val type = it.type.toStreamType()
            !type.isAudioType() && !streamStates.containsKey(type)
        }
        LogUtil.i(TAG, "agreeP2P -->  userId:$id  types:${tracks.map { it.type.toStreamType() }}")
        // Falls back to 0 when the room has no self entry.
        val callAction = info.self?.callAction ?: 0
        sendAnswer(info.id, callAction, id!!, sdp!!, tracks) { renderers, types ->
            LogUtil.i(TAG, "agreeP2P --> ready userId:$id  types:$types  renderers:${renderers.size}")
        }
    }

    /**
     * Logs an error on an empty list and returns the input unchanged.
     */
    private fun checkTracks(tracks: List<RoomProto.Track>): List<RoomProto.Track> {
        if (tracks.isEmpty()) {
            LogUtil.e(TAG, "check tracks is null", 3)
        }
        return tracks
    }

    /**
     * CONNECTING restarts the 20 s timeout, DISCONNECTED or FAILED start it, and CONNECTED cancels
     * it and syncs the stream states. CLOSED reports Disconnected only while publishing.
     */
    override fun onPeerConnectionState(stream: PeerStream, state: PeerConnectionState) {
        super.onPeerConnectionState(stream, state)
        if (state == PeerConnectionState.CONNECTING) {
            stopRtcTimeout()
            startRtcTimeout()
        } else if (state == PeerConnectionState.DISCONNECTED || state == PeerConnectionState.FAILED) {
            startRtcTimeout()
        }
        if (state == PeerConnectionState.CONNECTED) {
            // Only the first connection is timed; a reconnect keeps the earlier value.
            if (connectedDuration == 0L) connectedDuration = NetTimeUtil.currentTimeMillis() - startTime
            everConnected = true
            stopRtcTimeout()
            syncStreamStateDelayed()
        } else if (state == PeerConnectionState.CLOSED) {
            if (RoomSession.instance.isPublishing) reportConnectState(RtcState.Disconnected)
        }
    }

    /**
     * Only the outbound channel matters. When it closes, the peer is torn down. When it opens, a
     * sync follows after 300 ms with channelOpen set, which lets an initiator with nothing pending
     * report Success.
     */
    override fun onDataChannelState(state: DataChannel.State, inbound: Boolean) {
        if (inbound) return
        if (state == DataChannel.State.CLOSED) {
            rtcState = RtcState.Disconnected
            reportConnectState(RtcState.Disconnected)
            PeerRegistry.instance.closePeers(listOf(this))
        } else if (state == DataChannel.State.OPEN) {
            syncStreamStateDelayed(delayTime = 300, channelOpen = true)
        }
    }

    /**
     * A remote video track is ready: this enables the pull check, cancels the timeout and syncs
     * after 600 ms.
     */
    override fun onStreamTrackReady(stream: PeerMediaStream, streamTrack: StreamTrack) {
        if (streamTrack.isLocal || streamTrack.streamType.isAudioType()) return
        needPullStream = true
        stopRtcTimeout()
        syncStreamStateDelayed(delayTime = 600)
    }

    /**
     * Queues only candidates from this stream and schedules a flush; they go out once negotiating
     * is true.
     */
    override fun onLocalIceCandidate(stream: PeerStream, candidate: IceCandidate) {
        if (stream == this) {
            val peerCandidates = pendingCandidates.getOrDefault(peerId, mutableListOf())
            peerCandidates.add(candidate)
            pendingCandidates[peerId] = peerCandidates
            scheduleCandidateFlush()
        }
    }

    /**
     * Offer side: the remote's answer arrives and is applied for the same filtered set of
     * non-audio, not-yet-known types.
     */
    override fun loadAgreedAnswer(member: Member, data: RoomProto.SdpConsult) {
        val info = RoomSession.instance.currentRoom ?: return
        val sdp = data.sdp
        val id = data.sender.id
        val tracks = data.tracksList.filter {
            val type = it.type.toStreamType()
            !type.isAudioType() && !streamStates.containsKey(type)
        }
        LogUtil.i(TAG, "loadAgreedAnswer -->  userId:$id  types:${tracks.map { it.type.toStreamType() }}")
        loadRemoteAnswer(id!!, sdp!!, tracks) { renderers, types ->
            LogUtil.i(TAG, "loadAgreedAnswer --> ready userId:$id  room:${info.id}  types:$types  renderers:${renderers.size}")
        }
    }

    override fun subscribe(userStream: UserStream) {
        // No-op for P2P peers
    }

    /**
     * Sets the active flag on local tracks by type. The userId is only logged.
     */
    override fun updateLocalTrackActive(tracks: List<RtcProto.RtcTrack>) {
        for (track in tracks) {
            val userId = track.userId
            val isActive = track.isActive
            val type = track.type.toStreamType()
            localStream.findTrackByType(type)?.isActive = isActive
            LogUtil.i(TAG, "updateLocalTrackActive -->  id:$userId  type:$type  isActive:$isActive")
        }
    }

    /**
     * Builds the track list sent with an SDP exchange. For each transceiver that is not stopped,
     * it takes the sender track id, or the receiver's if the sender has none, and keeps the track
     * only if its type was requested; the track then gets its mid and transceiver. For example,
     * mids "0", null, "3", null become "0", "1", "3", "4".
     */
    private fun buildTracks(peer: PeerMediaStream, types: Set<StreamType>): List<RoomProto.Track> {
        val tracks = ArrayList<RoomProto.Track>()
        val transceivers = peer.getConnection()?.transceivers
        if (transceivers != null) {
            var index = 0
            for (transceiver in transceivers) {
                // A transceiver without mid gets the next number after the previous one
                val mid = transceiver.mid ?: (++index).toString()
                index = mid.toInt()
                val senderTrackId = transceiver.sender.track()?.id() ?: ""
                val receiverTrackId = transceiver.receiver.track()?.id() ?: ""
                val trackId = if (senderTrackId.isEmpty()) receiverTrackId else senderTrackId
                LogUtil.d(TAG, "transceivers --> mid:$mid  senderTrackId:$senderTrackId  receiverTrackId:$receiverTrackId")
                val track = peer.findTrackById(trackId)
                val type = track?.streamType
                if (!transceiver.isStopped && track != null && type != null && types.contains(type)) {
                    track.mid = mid
                    track.remoteMid = mid
                    track.transceiver = transceiver
                    val built = RoomProto.Track.newBuilder().setMid(mid).setTrackName(trackId)
                        .setType(type.toTrackType()).build()
                    tracks.add(built)
                }
            }
        }
        return tracks
    }

    private fun checkReceiverMids(peer: PeerMediaStream, types: Set<StreamType>) {
        val transceivers = peer.getConnection()?.transceivers
        if (transceivers != null) {
            var fallbackMid = 0
            transceivers.forEachIndexed { _, transceiver ->
                val receiverTrackId = transceiver.receiver.track()?.id() ?: ""
                val track = peer.findTrackById(receiverTrackId)
                val bound = track?.isBound ?: false
                val type = track?.streamType
                if (!transceiver.isStopped && !bound && type != null && types.contains(type)) {
                    val mid = transceiver.mid ?: (++fallbackMid).toString()
                }
            }
        }
    }

    /**
     * Converts every proto candidate and hands the whole batch over in one call.
     */
    override fun addRemoteCandidates(data: RoomProto.Candidates) {
        val candidates = data.candidatesList.map { IceCandidate(it.sdpMid, it.sdpMLineIndex, it.sdp) }
        addRemoteCandidate(candidates.toTypedArray())
    }

    /**
     * Sets negotiating so that queued local candidates start flowing, and restarts the timeout
     * only if the link is not already connected. The callback receives an empty renderer list.
     */
    fun loadRemoteAnswer(
        userId: String,
        remoteSdp: String,
        tracks: List<RoomProto.Track>,
        callback: (List<ViewRenderer>, Set<StreamType>) -> Unit
    ) {
        LogUtil.d(TAG, "loadRemoteAnswer --> remoteSdp:${remoteSdp.length}")
        negotiating = true
        scheduleCandidateFlush()
        stopRtcTimeout()
        if (!isConnected) startRtcTimeout()
        checkTracks(tracks)
        val types = tracks.map { it.type.toStreamType() }.toSet()
        prepareTracks(userId, types, false) { peer ->
            checkReceiverMids(peer, types)
            callback(emptyList(), types)
        }
    }

    fun sendAnswer(
        roomId: String,
        callAction: Int,
        receiverId: String,
        remoteSdp: String,
        tracks: List<RoomProto.Track>,
        callback: (List<ViewRenderer>, Set<StreamType>) -> Unit
    ) {
        LogUtil.d("sendAnswer --> receiverId:$receiverId remoteSdp:${remoteSdp.length}")
        // First-time setup happens only when there is no connection yet. A repeat answer on an
        // existing link skips the registry entry and does not reset startTime.
        if (peerConnection == null) {
            startRtcTimeout()
            PeerRegistry.instance.addPeer(this)
            rtcState = RtcState.Connecting
            checkTracks(tracks)
            startTime = NetTimeUtil.currentTimeMillis()
        }
        // After the local stream is published and the tracks are prepared, negotiating is set and
        // a flush is scheduled, so candidates gathered so far go out.
        val types = tracks.map { it.type.toStreamType() }.toSet()
        setupStreams(types) { streamTypes.addAll(types) }
        createPeerConnection(null) { peer ->
            peer.localStream.publish()
            prepareTracks(receiverId, types, false) { rtcPeer ->
                checkTracks(buildTracks(rtcPeer, types))
                negotiating = true
                scheduleCandidateFlush()
                callback(emptyList(), types)
            }
        }
    }

    /**
     * Offer path. It does not set negotiating, so local candidates stay queued until
     * loadRemoteAnswer handles the answer.
     */
    fun sendOffer(roomId: String, callAction: Int, receiverId: String, types: Set<StreamType>) {
        LogUtil.d("sendOffer --> receiverId:$receiverId")
        if (peerConnection == null) {
            initiator = true
            startRtcTimeout()
            PeerRegistry.instance.addPeer(this)
            rtcState = RtcState.Connecting
            startTime = NetTimeUtil.currentTimeMillis()
        }
        setupStreams(types) { streamTypes.addAll(types) }
        createPeerConnection(null) { peer ->
            peer.localStream.publish()
            val localUserId = localStream.streamId
            prepareTracks(localUserId, types, true) { rtcPeer ->
                checkTracks(buildTracks(rtcPeer, types))
            }
        }
    }

    /**
     * Offers only the types not yet set up. For example, a request for {Camera, Screen} when
     * streamTypes holds {Camera} sends an offer for {Screen}. If every type is already set up,
     * only a state sync runs. A reverse request first marks the types as pending on.
     */
    override fun toP2P(userId: String, streamTypes: Set<StreamType>, reverse: Boolean) {
        val info = RoomSession.instance.currentRoom ?: return
        reversed = reverse
        if (reverse) setPendingStreams(streamTypes, true)
        val withoutTypes = streamTypes.filter { !this.streamTypes.contains(it) }.toSet()
        if (withoutTypes.isNotEmpty()) {
            LogUtil.i(TAG, "toP2P -->  exchange SDP, userId:$userId  withoutTypes:$withoutTypes")
            val callAction = info.self?.callAction ?: 0
            sendOffer(info.id, callAction, userId, withoutTypes)
            return
        }
        LogUtil.i(TAG, "toP2P -->  updateTrackActive, userId:$userId  streamTypes:$streamTypes")
        syncStreamStateDelayed()
    }

    /**
     * Ignored when there is no connection. Otherwise it marks the types pending off and syncs them
     * through the data channel.
     */
    override fun unsubscribe(userStream: UserStream) {
        if (peerConnection == null) return
        val userId = userStream.userId
        val types = userStream.streamTypes
        LogUtil.i(TAG, "unsubscribe -->  userId:$userId  types:$types", 4)
        setPendingStreams(types, false)
        syncStreamStateDelayed()
    }

    /**
     * Runs after delayTime ms. Pending states take priority. Otherwise an initiator whose channel
     * has just opened reports Success for all stream types, and any other case re-sends the
     * confirmed states.
     */
    fun syncStreamStateDelayed(delayTime: Long = 0L, channelOpen: Boolean = false) {
        UIHandler.run({
            if (isP2PActive) {
                val room = RoomSession.instance.currentRoom ?: return@run
                val stream = remoteStream ?: return@run
                LogUtil.d(TAG, "syncStreamState --> delayTime:$delayTime  channelOpen:$channelOpen")
                if (pendingStreamStates.isNotEmpty()) {
                    sendStreamState(room.id, stream, pendingStreamStates.toMap(), true)
                } else if (channelOpen && initiator) {
                    reportP2PConnect(P2PCode.Success, streamTypes.toList())
                } else {
                    sendStreamState(room.id, stream, streamStates.toMap(), false)
                }
            }
        }, delayTime)
    }

    /**
     * Sets the remote tracks' active flags before sending. Every entry is addressed to remoteId.
     * On success the states become confirmed through applyStreamStates; on failure only a log is
     * written, and pending entries remain for the next sync.
     */
    fun sendStreamState(roomId: String, stream: StreamApi, types: Map<StreamType, Boolean>, isFrom: Boolean) {
        val state = RtcProto.UpdateTrackState.newBuilder()
            .setRoomId(roomId)
            .addAllTracks(types.map {
                stream.findTrackByType(it.key)?.isActive = it.value
                RtcProto.RtcTrack.newBuilder().setUserId(remoteId).setType(it.key.toRtcTrackType()).setIsActive(it.value).build()
            }).build()

        DataSink.instance.sendTrackState(this, stream, state) { success, msg ->
            if (!success) {
                LogUtil.e(TAG, "Sync track failed $msg  pending:$isFrom", 3)
            } else {
                applyStreamStates(remoteId, types)
            }
        }
    }

    /**
     * Passes each stats sample on to the network quality monitor after the base handling.
     */
    override fun onCallStats(callStats: CallStats) {
        super.onCallStats(callStats)
        NetQualityMonitor.instance.updateNetQuality(this, callStats)
    }

    /**
     * Reports only if the remote is online, the link is reversed, or an initiator that never
     * connected gets a non-Connected state. For example, such an initiator that sees Disconnected
     * reports Failed. The list holds the types confirmed as on.
     */
    fun reportConnectState(state: RtcState) {
        val connected = state == RtcState.Connected
        if (isRemoteOnline || reversed || (initiator && !everConnected && !connected)) {
            val code = when {
                connected -> P2PCode.Success
                everConnected -> P2PCode.Disconnected
                else -> P2PCode.Failed
            }
            val streams = streamStates.filter { it.value }.keys.toList()
            reportP2PConnect(code, streams)
        }
    }

    /**
     * A non-initiator or reversed link reports itself as the sender. On Success, the action is
     * ConnectSuccess if reversed, otherwise ReverseSuccess for an initiator. On Failed, a reversed
     * initiator gets ReverseTry and a non-reversed initiator gets ReverseTryFailed. Every other
     * case has no action. Duration is sent only while Connected.
     */
    override fun reportP2PConnect(code: P2PCode, types: List<StreamType>) {
        LogUtil.i(TAG, "reportP2PConnect --> code:$code", 4)
        val connected = (rtcState == RtcState.Connected)
        val currentId = EngineHelper.instance.userId
        val senderId = if (reversed || !initiator) currentId else remoteId
        val receiverId = if (reversed || !initiator) remoteId else currentId
        val duration = if (connected) connectedDuration.toInt() else 0
        val typeSet = mutableSetOf<StreamType>()
        typeSet.addAll(types)
        val action = when (code) {
            P2PCode.Success -> {
                if (reversed) P2PAction.ConnectSuccess else if (initiator) P2PAction.ReverseSuccess else null
            }
            P2PCode.Failed -> {
                if (reversed) {
                    if (initiator) P2PAction.ReverseTry else null
                } else if (initiator) {
                    P2PAction.ReverseTryFailed
                } else {
                    null
                }
            }
            else -> null
        }
        // Retry actions carry every set-up stream type, not just the ones passed in.
        if (action == P2PAction.ReverseTry || action == P2PAction.ReverseTryFailed) typeSet.addAll(streamTypes)
        SignalingClient.instance.reportP2P(code, action, "", senderId, receiverId, typeSet.toList(), duration) { }
    }

    companion object {
        private val TAG = StringResources.tag("PeerP2P")
    }
}
