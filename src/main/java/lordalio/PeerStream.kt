/*
 * Wraps one WebRTC PeerConnection together with the local stream it publishes and the remote
 * streams it receives, and runs most of its work on a per-peer handler thread that init() creates.
 * Callers drive the connection through posted steps: createPeerConnection, offer or answer, the
 * two descriptions and candidates. Each of those steps does nothing while handler is null, so
 * init() must come first. PeerObserver turns WebRTC callbacks into handler tasks and reports each
 * one to this object, then the manager's external listener, then the manager's event subject.
 * onTrack ties received tracks to remote streams by transceiver mid. release() clears the shared
 * candidate, stats and state fields and ends by announcing RtcDestroyed.
 */
package lordalio

import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.quick.base.bus.Subject
import com.quick.base.helper.EngineHelper
import com.quick.base.proto.BaseData
import com.quick.base.utils.BlockMonitor
import com.quick.base.utils.GzipUtil
import com.quick.base.utils.HandlerThreadHelper
import com.quick.base.utils.HandlerWrapper
import com.quick.base.utils.NetTimeUtil
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.StreamType
import com.quick.voice.model.RtcState
import com.quick.voice.model.isAudioType
import com.quick.voice.model.toRtcState
import com.quick.voice.model.toVideoParam
import com.quick.voice.proto.RtcProto
import com.quick.voice.webrtc.common.CallStats
import com.quick.voice.webrtc.common.CommonCallback2
import com.quick.voice.webrtc.common.DataProtocol
import ixlalin.RoomSession
import voice_d.RtcHelper
import veldatix.PeerEvent
import voice_api.CandidatePair
import voice_api.PeerApi
import voice_api.PeerEventListener
import voice_api.StreamContainer
import voice_peer.SfuPeer
import welbelix.VideoSinkSwitch
import voice_track.TrackFactory
import voice_s.RtcStatsUtil
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.math.abs
import org.webrtc.AddIceObserver
import org.webrtc.AudioTrack
import org.webrtc.AudioTrackSink
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

/**
 * Base for both peer kinds: p2p fixes isP2P and peerType for the object's lifetime, and remoteId
 * names the handler thread of a P2P peer.
 */
abstract class PeerStream(
    override val peerId: String,
    override val remoteId: String,
    private val p2p: Boolean,
) : PeerApi, PeerEventListener {
    /**
     * Serves as the local stream's id, and getStreamById maps this id back to localStream when no
     * remote stream has it.
     */
    final override val deviceId: String = EngineHelper.instance.deviceId
    override val localStream: LocalStreamPublisher = LocalStreamPublisher(this, deviceId)
    override val remoteStreams: StreamMap = StreamMap(this)

    /**
     * Set by init() and nulled by release(); every handler?.post in this class silently drops its
     * task while this is null.
     */
    @JvmField
    @Volatile
    var handler: HandlerWrapper? = null
    /**
     * Volatile because it is written on the handler thread, while release(), setIceServers and
     * setTransceiverDirection may run on the caller's thread.
     */
    @JvmField
    @Volatile
    var peerConnection: PeerConnection? = null

    /**
     * Guards init() so a second call cannot create a second handler thread; release() resets it so
     * the peer can be initialized again.
     */
    @JvmField
    var initialized = false
    open var isReady: Boolean = false
    override var vpn: Boolean = false
    override var selectedPair: CandidatePair? = null
    override var protocol: String = ""
    /**
     * Keyed by the string setCandidatePair builds; an identical key is ignored, so repeated stats
     * reports for the same pair and state are stored and logged only once.
     */
    override val candidatePairs: MutableMap<String, CandidatePair> = mutableMapOf()
    /**
     * Latest stats per userId, overwritten by updateRtcStats and emptied by release().
     */
    val rtcStats: MutableMap<String, RtcProto.RtcStatsData> = mutableMapOf()

    /**
     * Mirrors the transport type of the last configuration built by buildRtcConfiguration; a
     * configuration passed in from outside does not update it.
     */
    @JvmField
    var iceTransportsType = PeerConnection.IceTransportsType.ALL

    /**
     * Network-clock time at which createPeerConnection last produced a connection; zero until
     * then.
     */
    override var createTime = 0L

    @Volatile
    override var rtcState: RtcState = RtcState.Idle

    @Volatile
    override var callStats: CallStats? = null

    val rtcManager: StreamContainer
        get() = StreamContainer.instance

    override val isP2P: Boolean
        get() = p2p

    override val peerType: String
        get() = if (isP2P) "P2P" else "SFU"

    /**
     * Synchronized on this PeerStream, the same lock held by release(), asyncRelease() and
     * ensureStream's posting.
     */
    override val peerConnectionOrNull: PeerConnection?
        @Synchronized get() = peerConnection

    override val isActive: Boolean
        get() = isReady

    override val handlerWrapper: HandlerWrapper?
        get() = handler

    /**
     * True only when the last configuration built here asked for RELAY; onPeerConnectionState uses
     * it to decide on a TURN reconnect.
     */
    override val isRelayOnly: Boolean
        get() = iceTransportsType == PeerConnection.IceTransportsType.RELAY

    override val isConnected: Boolean
        get() = rtcState == RtcState.Connected

    /**
     * Case-insensitive: "TCP" gives TCP and "kcp" gives KCP, while the initial empty string or any
     * unknown value falls back to UDP.
     */
    override val dataProtocol: DataProtocol
        get() = when (protocol.lowercase()) {
            "tcp" -> DataProtocol.TCP
            "udp" -> DataProtocol.UDP
            "kcp" -> DataProtocol.KCP
            else -> DataProtocol.UDP
        }

    /**
     * Registers this peer with RtcStatsUtil so each CallStats result reaches onCallStats; errors
     * are ignored. release() unregisters it by passing null.
     */
    fun subscribeCallStats() {
        RtcStatsUtil.setCallback(
            this,
            object : CommonCallback2<PeerStream, CallStats> {
                override fun onSucceed(peerStream: PeerStream, callStats: CallStats) {
                    onCallStats(callStats)
                }

                override fun onError(code: Int, desc: String) = Unit
            },
        )
    }

    override fun init() {
        // Repeated init() calls are no-ops until release() clears the flag.
        if (!initialized) {
            initialized = true
            LogUtil.i(TAG, "init --> type:$peerType  peerId:$peerId")
            // A P2P peer gets a thread named after its remote id with a "-P2P" suffix, e.g.
            // "user42-P2P"; every SFU peer asks for the name "SFU".
            val wrapper = HandlerThreadHelper.of(if (isP2P) remoteId + "-P2P" else "SFU")
            handler = wrapper
            // The looper is watched for blocking only in debug builds, and release() stops the
            // watch before destroying the handler.
            if (EngineHelper.instance.isDebug) {
                BlockMonitor.start(wrapper.looper)
            }
        }
    }

    @Synchronized
    override fun asyncRelease() {
        LogUtil.d(TAG, "asyncRelease --> peerId:$peerId")
        // Runs release() on the handler thread after tasks already queued; if handler is already
        // null, nothing is released.
        handler?.post({ release() })
    }

    @Synchronized
    override fun release() {
        LogUtil.i(TAG, "release --> peerId:$peerId")
        // Detaches the stats callback first, so no onCallStats arrives during teardown.
        RtcStatsUtil.setCallback(this, null)
        initialized = false
        // The connection is disposed before the local and remote streams are closed.
        disposeConnection()
        localStream.close()
        remoteStreams.release()
        rtcState = RtcState.Idle
        // Copied to a local so the null check and the destroy act on the same wrapper; release()
        // may be running on that very handler after asyncRelease.
        val local = handler
        if (local != null) {
            LogUtil.d(TAG, "close --> executor shutdown")
            BlockMonitor.stop(local.looper)
            local.destroy()
            handler = null
        }
        candidatePairs.clear()
        rtcStats.clear()
        // The RtcDestroyed event is sent last, after all state has been cleared.
        rtcManager.subject.notify(PeerEvent.RtcDestroyed(this))
    }

    /**
     * Any exception from dispose() is swallowed, and the field is nulled either way, so later
     * calls see no connection.
     */
    override fun disposeConnection() {
        runCatching {
            peerConnection?.dispose()
        }
        peerConnection = null
    }

    override fun createPeerConnection(
        configuration: PeerConnection.RTCConfiguration?,
        onSuccess: (PeerApi) -> Unit,
    ) {
        handlerWrapper?.post {
            try {
                // An existing connection is reused: onSuccess runs at once and nothing is rebuilt.
                if (peerConnection != null) {
                    onSuccess(this)
                    return@post
                }
                // Without an explicit configuration, one is built from the manager's ICE servers
                // and RtcHelper's transport type, which also updates iceTransportsType.
                val local = configuration
                    ?: buildRtcConfiguration(rtcManager.rtcConfig.iceServers, RtcHelper.getIceTransportsType())
                LogUtil.d(TAG, "createPeerConnection  -->  peerType:$peerType")
                // The observer is created inside this posted task, so handler is non-null when it
                // reads handlerWrapper.
                val observer = PeerObserver(this)
                peerConnection = rtcManager.factory.createPeerConnection(local, observer)
                // When the factory returns null, only an error is logged: onSuccess is not called
                // and no stats callback is registered.
                if (peerConnection == null) {
                    LogUtil.e(TAG, "createPeerConnection is Failed")
                } else {
                    subscribeCallStats()
                    createTime = NetTimeUtil.currentTimeMillis()
                    onSuccess(this)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "Failed to create peer connection.  peerId: $peerId", e)
            }
        }
    }

    override fun createOffer(constraints: MediaConstraints?, onSuccess: (SessionDescription) -> Unit) {
        handler?.post {
            LogUtil.d(TAG, "createOffer --> peerId:$peerId")
            // Null constraints fall back to RtcHelper's default constraints; the same rule applies
            // in createAnswer.
            val local = constraints ?: RtcHelper.getRtcParameter().getDefaultConstraints()
            // With no connection the call is skipped and onSuccess never runs.
            peerConnection?.createOffer(
                object : LocalSdpObserver(true, "") {
                    override fun onCreateSuccess(origSdp: SessionDescription) {
                        super.onCreateSuccess(origSdp)
                        // onSuccess runs directly in WebRTC's SdpObserver callback and is not
                        // posted to the handler; only the success log from super is posted.
                        onSuccess(origSdp)
                    }
                },
                local,
            )
        }
    }

    override fun createAnswer(constraints: MediaConstraints?, onSuccess: (SessionDescription) -> Unit) {
        handler?.post {
            LogUtil.d(TAG, "createAnswer --> peerId:$peerId")
            val local = constraints ?: RtcHelper.getRtcParameter().getDefaultConstraints()
            // Uses RemoteSdpObserver, whose create-success log reads "createAnswer success";
            // onSuccess again runs in the WebRTC callback.
            peerConnection?.createAnswer(
                object : RemoteSdpObserver(false, "") {
                    override fun onCreateSuccess(origSdp: SessionDescription) {
                        super.onCreateSuccess(origSdp)
                        onSuccess(origSdp)
                    }
                },
                local,
            )
        }
    }

    override fun setLocalDescription(sdp: SessionDescription, onSuccess: (SessionDescription) -> Unit) {
        handler?.post {
            LogUtil.d(TAG, "setLocalDescription --> peerId:$peerId")
            // The description text is passed unchanged; it is kept only so a set failure can log
            // it.
            val mungedSdp = sdp.description
            // Only the SDP's length is logged, not its body.
            LogUtil.d(TAG, "setLocalDescription:\n" + mungedSdp.length)
            peerConnection?.setLocalDescription(
                object : LocalSdpObserver(true, mungedSdp) {
                    override fun onSetSuccess() {
                        super.onSetSuccess()
                        // Hands back the same SessionDescription that was applied, once WebRTC
                        // reports the set succeeded.
                        onSuccess(sdp)
                    }
                },
                sdp,
            )
        }
    }

    override fun setRemoteDescription(sdp: SessionDescription, onSuccess: (SessionDescription) -> Unit) {
        handler?.post {
            LogUtil.d(TAG, "setRemoteDescription --> peerId:$peerId")
            // As in setLocalDescription, the text is used only for the failure log, and onSuccess
            // receives the applied description.
            val mungedSdp = sdp.description
            LogUtil.d(TAG, "setRemoteDescription:\n" + mungedSdp.length)
            peerConnection?.setRemoteDescription(
                object : RemoteSdpObserver(false, mungedSdp) {
                    override fun onSetSuccess() {
                        super.onSetSuccess()
                        onSuccess(sdp)
                    }
                },
                sdp,
            )
        }
    }

    override fun setRtcConfiguration(
        configuration: PeerConnection.RTCConfiguration?,
        onSuccess: (PeerApi) -> Unit,
    ) {
        handlerWrapper?.post {
            // Tears everything down before rebuilding. createPeerConnection posts again, so the
            // new connection is built in a later handler task.
            disposeConnection()
            localStream.close()
            remoteStreams.release()
            createPeerConnection(configuration, onSuccess)
        }
    }

    /**
     * Builds a local audio StreamTrack: the generated id names the new track, and the
     * StreamTrack's streamId is then taken from track.id().
     */
    fun createLocalStream(streamType: StreamType): StreamTrack {
        val streamId = generateStreamId(streamType)
        val track = rtcManager.createAudioTrack(streamId, true)
        val streamTrack = StreamTrack(streamType, true)
        streamTrack.isEnabled = true
        streamTrack.streamId = track.id()
        streamTrack.track = track
        return streamTrack
    }

    @Synchronized
    override fun ensureStream(
        streamId: String,
        streamTypes: Set<StreamType>,
        onlyPublish: Boolean,
        onSuccess: (PeerMediaStream) -> Unit,
    ) {
        // Synchronized covers only the posting; the loop and onSuccess run later on the handler
        // thread.
        handlerWrapper?.post {
            val container: PeerMediaStream = if (onlyPublish) {
                localStream.also {
                    for (streamType in streamTypes) {
                        // A type counts as present only if its StreamTrack already holds a track;
                        // a StreamTrack without a track is set up again.
                        val existing = localStream.findTrackByType(streamType)
                        if (existing?.track != null) {
                            continue
                        }
                        // Audio types only get setDisplay here. Other types are enabled, their
                        // senders synced, and then published.
                        if (streamType.isAudioType()) {
                            localStream.setDisplay(streamType)
                        } else {
                            localStream.setTrackEnabled(streamType, true)
                            localStream.syncSenders()
                            localStream.publishStream(streamType)
                        }
                    }
                }
            } else {
                // For remote streams a type is skipped when any StreamTrack of that type exists,
                // whether or not it has a track yet.
                remoteStreams.findStream(streamId).also { stream ->
                    for (streamType in streamTypes) {
                        if (stream.findTrackByType(streamType) != null) {
                            continue
                        }
                        if (streamType.isAudioType()) {
                            // Remote audio starts as a bare StreamTrack. Its track arrives later
                            // through onTrack and onStreamTrackFound.
                            stream.addTrack(StreamTrack(streamType, false))
                        } else {
                            stream.addTrack(createRemoteStreamTrack(stream, streamType))
                        }
                    }
                }
            }
            onSuccess(container)
        }
    }

    override fun ensureRemoteStreams(streamTypes: Set<StreamType>, onSuccess: (PeerMediaStream) -> Unit) {
        handlerWrapper?.post({
            // First has the manager ensure the types for the local stream's id. Then it runs
            // ensureStream for deviceId in publish mode, so the result passed on is localStream.
            rtcManager.ensureStreams(localStream.streamId, streamTypes) {
                ensureStream(deviceId, streamTypes, true, onSuccess)
            }
        })
    }

    /**
     * Gives the local stream a track for every type it lacks: a microphone-style audio track for
     * audio types, a video track with renderer and sink for the others. Runs on the handler; the
     * tracks are bound to the connection later (prepareTracks).
     */
    fun setupStreams(streamTypes: Set<StreamType>, onDone: () -> Unit) {
        handlerWrapper?.post {
            for (streamType in streamTypes) {
                if (localStream.findTrackByType(streamType) != null) {
                    continue
                }
                if (streamType.isAudioType()) {
                    localStream.addTrack(createLocalStream(streamType))
                } else {
                    localStream.addTrack(createRemoteStreamTrack(localStream, streamType))
                }
            }
            onDone()
        }
    }

    /**
     * ensureStream, and for the local stream every track of the types not yet sent is bound to
     * the connection.
     */
    fun prepareTracks(
        streamId: String,
        streamTypes: Set<StreamType>,
        onlyPublish: Boolean,
        onSuccess: (PeerMediaStream) -> Unit,
    ) {
        // This is where the local StreamTracks get bound to the connection, after ensureStream has
        // created them.
        ensureStream(streamId, streamTypes, onlyPublish) { stream ->
            if (onlyPublish) {
                for (streamType in streamTypes) {
                    val streamTrack = localStream.findTrackByType(streamType)
                    // A null sender means the track was never bound; a StreamTrack bound earlier
                    // is left as it is.
                    if (streamTrack?.track != null && streamTrack.sender == null) {
                        localStream.bindStream(streamType)
                        // Audio is only bound here, while other types are bound and then
                        // published.
                        if (!streamType.isAudioType()) {
                            localStream.publishStream(streamType)
                        }
                    }
                }
            }
            onSuccess(stream)
        }
    }

    /**
     * Used for local and remote video alike: each gets a renderer registered on the container and
     * a VideoSinkSwitch.
     */
    fun createRemoteStreamTrack(
        container: PeerMediaStream,
        streamType: StreamType,
    ): StreamTrack {
        // Only a local container gets a capture track here. A remote StreamTrack keeps a null
        // track until onStreamTrackFound attaches the received one to the same sink.
        val onlyPublish = container.isLocal
        // Whether simulcast is used comes from the type's video parameters.
        val simulcast = streamType.toVideoParam().simulcast
        val sink = VideoSinkSwitch()
        val streamTrack = StreamTrack(streamType, onlyPublish)
        val renderer = TrackFactory.createRenderer(container.streamId, streamType, onlyPublish)
        container.setViewRenderer(streamType, renderer)
        streamTrack.viewRenderer = renderer
        streamTrack.sink = sink
        streamTrack.renderer = renderer
        if (onlyPublish) {
            val streamId = generateStreamId(streamType)
            val track = rtcManager.createVideoTrack(streamId, streamType, simulcast)
            streamTrack.streamId = track.id()
            streamTrack.trackId = track.id()
            streamTrack.track = track
            // The local video track feeds its frames into the sink that the renderer setup above
            // created.
            track.addSink(sink)
        }
        return streamTrack
    }

    override fun getRtcStats(userId: String): RtcProto.RtcStatsData? = rtcStats[userId]

    override fun updateRtcStats(stats: RtcProto.RtcStatsData) {
        rtcStats[stats.userId] = stats
    }

    override fun getStreamById(streamId: String): PeerMediaStream? {
        val stream = remoteStreams.getStream(streamId)
        // Remote streams are searched first, so a remote stream whose id equals deviceId would be
        // returned instead of localStream.
        return stream ?: if (streamId == deviceId) localStream else null
    }

    override fun getRemoteStream(userId: String, streamType: StreamType): StreamTrack? {
        val stream = getStreamById(userId)
        return stream?.findTrackByType(streamType)
    }

    override fun hasStream(userId: String, streamType: StreamType): Boolean =
        getRemoteStream(userId, streamType) != null

    /**
     * False when the stream or the track type is missing, as well as when the track is disabled.
     */
    override fun isStreamEnabled(userId: String, streamType: StreamType): Boolean =
        getStreamById(userId)?.findTrackByType(streamType)?.isEnabled == true

    /**
     * Checks isPublishing, not isEnabled, unlike isStreamEnabled.
     */
    override fun isLocalStreamEnabled(streamType: StreamType): Boolean =
        localStream.findTrackByType(streamType)?.isPublishing == true

    override fun isInitialized(): Boolean = initialized

    /**
     * Runs on the calling thread, not the handler thread.
     */
    fun setTransceiverDirection(
        mediaType: MediaStreamTrack.MediaType,
        direction: RtpTransceiver.RtpTransceiverDirection,
    ) {
        LogUtil.d(TAG, "setTransceiverDirection --> mediaType: ${mediaType.name} direction:${direction.name}")
        val transceivers = peerConnection?.transceivers
        if (transceivers != null) {
            for (transceiver in transceivers) {
                // Every transceiver of the given media type is changed, not only the first one
                // found.
                if (transceiver.mediaType == mediaType) {
                    transceiver.direction = direction
                    LogUtil.d(TAG, "setTransceiverDirection --> success")
                }
            }
            // Restarts ICE only when the connection existed; with no connection nothing is
            // changed.
            peerConnection?.restartIce()
        }
    }

    override fun removeStreams(streamTypes: Set<StreamType>) {
        // The manager drops the types before each local track of those types is closed.
        rtcManager.removeStreams(streamTypes)
        for (streamType in streamTypes) {
            localStream.closeStream(streamType)
        }
    }

    override fun onCandidatesRemoved(candidates: Array<IceCandidate>) {
        handler?.post { peerConnection?.removeIceCandidates(candidates) }
    }

    override fun onPeerConnectionState(peer: PeerStream, newState: PeerConnection.PeerConnectionState) {
        // Only relay-only peers react to FAILED, by asking RtcHelper to reconnect TURN with a
        // callback that does nothing.
        if (newState == PeerConnection.PeerConnectionState.FAILED && isRelayOnly) {
            RtcHelper.reconnectTurn { }
        }
    }

    override fun addRemoteCandidate(candidates: Array<IceCandidate>) {
        handler?.post {
            for (candidate in candidates) {
                // Each candidate gets its own observer, so its success or failure is logged
                // together with that candidate.
                peerConnection?.addIceCandidate(candidate, AddCandidateObserver(candidate))
            }
            LogUtil.d(TAG, "addRemoteCandidate  -->  candidates:" + candidates.size)
        }
    }

    /**
     * Not posted: the new configuration is applied and ICE restarted on the caller's thread.
     * buildRtcConfiguration also overwrites iceTransportsType.
     */
    override fun setIceServers(
        ices: List<PeerConnection.IceServer>,
        iceType: PeerConnection.IceTransportsType,
    ) {
        peerConnection?.setConfiguration(buildRtcConfiguration(ices, iceType))
        peerConnection?.restartIce()
    }

    /**
     * The message is serialized, optionally gzipped, and wrapped in a CommonReq that also carries
     * the event name, the network time and fixed sn, valid and version values.
     */
    override fun sendEvent(event: String, message: MessageLite?, compress: Boolean, viaLocal: Boolean) {
        val currentTimeMillis = NetTimeUtil.currentTimeMillis()
        val builder = BaseData.CommonReq.newBuilder()
        // A null message gives a request with no data field; the event name alone is sent.
        if (message != null) {
            var bytes = message.toByteArray()
            if (compress) {
                bytes = GzipUtil.compress(bytes)
            }
            builder.setData(ByteString.copyFrom(bytes))
        }
        builder.setEvent(event)
        builder.setSn(1L)
        builder.setTime(currentTimeMillis)
        builder.setValid(30000L)
        builder.setVersion(1)
        // The compress flag travels with the request, so the receiver can tell whether the data is
        // gzipped.
        builder.setCompress(compress)
        val bytes = builder.build().toByteArray()
        sendData(bytes, viaLocal)
    }

    override fun sendData(data: ByteArray, viaLocal: Boolean) {
        handler?.post {
            // The bytes are copied into a new direct buffer inside the posted task, so the
            // caller's array is read when the task runs.
            val buffer = ByteBuffer.allocateDirect(data.size)
            buffer.put(data)
            // flip() moves the position back to 0 and sets the limit to data.size. Without it the
            // buffer would look empty to the reader.
            buffer.flip()
            // viaLocal sends through the local stream; otherwise sendAll on the remote streams is
            // used.
            if (viaLocal) {
                localStream.sendBinary(buffer)
            } else {
                remoteStreams.sendAll(buffer)
            }
        }
    }

    /**
     * Called once per candidate pair report. Inside, vpn and protocol are locals read from the
     * local candidate and hide the fields of the same names.
     */
    fun setCandidatePair(pair: CandidatePair, selectedPair: Boolean) {
        val state = pair.pairStats.state
        val localCandidate = pair.localCandidate
        val localIp = localCandidate.ip
        val localPort = localCandidate.port
        val remoteCandidate = pair.remoteCandidate
        val remoteIp = remoteCandidate.ip
        val remotePort = remoteCandidate.port
        val protocol = localCandidate.protocol
        val vpn = localCandidate.vpn
        val clientIceConnected = state == "succeeded"
        val pairKey = "$selectedPair-$state-$localIp:$localPort-$remoteIp:$remotePort"
        if (!candidatePairs.containsKey(pairKey)) {
            candidatePairs.put(pairKey, pair)
            // Only a pair that is both selected and in state "succeeded" updates selectedPair, vpn
            // and protocol, and protocol in turn drives dataProtocol.
            if (selectedPair && clientIceConnected) {
                this.selectedPair = pair
                val selectedLocal = pair.localCandidate
                this.vpn = selectedLocal.vpn
                this.protocol = selectedLocal.protocol
            }
            LogUtil.d(
                TAG,
                "CandidatePair --> isP2P:$isP2P  isSelectedPair:$selectedPair  isVpn:$vpn  protocol:$protocol  state:$state  peerId:$peerId  local:$localIp:$localPort  remote:$remoteIp:$remotePort",
            )
        }
    }

    /**
     * Hook that receives each CallStats delivered through subscribeCallStats; it does nothing
     * here, so subclasses override it.
     */
    open fun onCallStats(callStats: CallStats) {
    }

    /**
     * Has a side effect: it records the transport type in iceTransportsType, which isRelayOnly
     * reads.
     */
    fun buildRtcConfiguration(
        iceServers: List<PeerConnection.IceServer>,
        iceTransportsType: PeerConnection.IceTransportsType,
    ): PeerConnection.RTCConfiguration {
        this.iceTransportsType = iceTransportsType
        LogUtil.d(TAG, "getRTCConfiguration --> iceTransportsType:$iceTransportsType")
        // TCP candidates are enabled, all media shares one bundled transport with RTCP muxed onto
        // it, gathering continues after the first pass, and Unified Plan SDP is used.
        return PeerConnection.RTCConfiguration(iceServers).apply {
            this.iceTransportsType = iceTransportsType
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        }
    }

    /**
     * Produces ids such as "Android_<type name>_123456789". When the hash is Int.MIN_VALUE, abs
     * returns it unchanged, so the suffix is then negative.
     */
    fun generateStreamId(streamType: StreamType): String =
        "Android_" + streamType.name + "_" + abs(UUID.randomUUID().hashCode())

    /**
     * Every callback from WebRTC is posted to the peer's handler, so its handling and any
     * listeners run in the order the callbacks arrived.
     */
    inner class PeerObserver(
        private val peerStream: PeerStream,
    ) : PeerConnection.Observer {
        // Captured at construction; the non-null assertion throws if handler is null at that
        // moment.
        private val handler: HandlerWrapper = peerStream.handlerWrapper!!
        private val externalObserver: PeerEventListener? = rtcManager.peerEventListener
        private val subject: Subject = rtcManager.subject
        // Marks the first CONNECTED state seen by this observer; a connection built later gets a
        // new observer and starts again at true.
        private var firstTime = true

        override fun onSignalingChange(newState: PeerConnection.SignalingState) {
            handler.post {
                LogUtil.d(TAG, "onSignalingChange: $newState")
                onSignalingState(peerStream, newState)
                externalObserver?.onSignalingState(peerStream, newState)
                subject.notify(PeerEvent.OnSignalingChange(peerStream, newState))
            }
        }

        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
            handler.post {
                LogUtil.d(TAG, "IceConnectionState: $newState")
                onIceConnectionState(peerStream, newState)
                externalObserver?.onIceConnectionState(peerStream, newState)
                subject.notify(PeerEvent.OnIceConnectionChange(peerStream, newState))
            }
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {
            handler.post { LogUtil.d(TAG, "IceConnectionReceiving changed to $receiving") }
        }

        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {
            handler.post {
                LogUtil.d(
                    TAG,
                    "onIceGatheringChange: $newState peerId:${peerStream.peerId}",
                )
                // Only the COMPLETE state is reported; the other gathering states are just logged.
                if (PeerConnection.IceGatheringState.COMPLETE == newState) {
                    onGatheringComplete(peerStream)
                    externalObserver?.onGatheringComplete(peerStream)
                    subject.notify(PeerEvent.OnIceCompleted(peerStream))
                }
            }
        }

        override fun onIceCandidate(candidate: IceCandidate) {
            handler.post {
                LogUtil.d(TAG, "onIceCandidate: $candidate")
                onLocalIceCandidate(peerStream, candidate)
                externalObserver?.onLocalIceCandidate(peerStream, candidate)
                subject.notify(PeerEvent.OnIceCandidate(peerStream, candidate))
            }
        }

        override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
            handler.post {
                LogUtil.d(TAG, "onIceCandidatesRemoved: $candidates")
                onLocalIceCandidatesRemoved(peerStream, candidates)
                externalObserver?.onLocalIceCandidatesRemoved(peerStream, candidates)
                subject.notify(PeerEvent.OnIceCandidatesRemoved(peerStream, candidates))
            }
        }

        override fun onAddStream(mediaStream: MediaStream) {
            handler.post {
                LogUtil.d(TAG, "onAddStream --> id: ${mediaStream.getId()}")
                onStreamAdded(peerStream, mediaStream)
                externalObserver?.onStreamAdded(peerStream, mediaStream)
                subject.notify(PeerEvent.OnAddStream(peerStream, mediaStream))
            }
        }

        override fun onRemoveStream(mediaStream: MediaStream) {
            handler.post {
                // runCatching swallows exceptions from any of the three listeners, so a failing
                // one also stops those after it.
                runCatching {
                    LogUtil.i(TAG, "onRemoveStream --> id: ${mediaStream.getId()}")
                    onRemoteStreamRemoved(peerStream, mediaStream)
                    externalObserver?.onRemoteStreamRemoved(peerStream, mediaStream)
                    subject.notify(PeerEvent.OnRemoveStream(peerStream, mediaStream))
                }
            }
        }

        override fun onDataChannel(data: DataChannel) {
            handler.post {
                val label = data.label()
                LogUtil.d(
                    TAG,
                    "onDataChannel --> id:" + data.id() + " label:" + label + "  state:" + data.state() + "  channel:" + data,
                )
                // The channel is registered with each remote stream that exists when it opens.
                for (stream in peerStream.remoteStreams.streams) {
                    stream.registerDataChannel(data, false)
                    stream.onChannelStateChange(label, false, data)
                }
            }
        }

        override fun onRenegotiationNeeded() {
            handler.post { LogUtil.d(TAG, "onRenegotiationNeeded") }
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            handler.post {
                LogUtil.i(TAG, "onConnectionChange --> type:$peerType  state:$newState")
                val failed = newState == PeerConnection.PeerConnectionState.FAILED
                val connected = newState == PeerConnection.PeerConnectionState.CONNECTED
                val disconnected = newState == PeerConnection.PeerConnectionState.DISCONNECTED
                // rtcState is updated before any listener runs, so isConnected already matches the
                // new state inside them.
                peerStream.rtcState = newState.toRtcState()
                onPeerConnectionState(peerStream, newState)
                externalObserver?.onPeerConnectionState(peerStream, newState)
                // Example: CONNECTED, then DISCONNECTED, then CONNECTED gives RtcConnected(first =
                // true), RtcDisconnected and RtcConnected(first = false). OnConnectionChange
                // follows every state.
                if (failed) {
                    subject.notify(PeerEvent.RtcFailed(peerStream))
                } else if (disconnected) {
                    subject.notify(PeerEvent.RtcDisconnected(peerStream))
                } else if (connected) {
                    subject.notify(PeerEvent.RtcConnected(peerStream, firstTime))
                    firstTime = false
                }
                subject.notify(PeerEvent.OnConnectionChange(peerStream, newState))
            }
        }

        override fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<MediaStream>) {
            handler.post {
                LogUtil.d(
                    TAG,
                    "onAddTrack --> track:${receiver?.track()?.id().orEmpty()}  ${receiver?.parameters}",
                )
            }
        }

        override fun onTrack(transceiver: RtpTransceiver) {
            handler.post {
                LogUtil.d(
                    TAG,
                    "onTrack -->  peerType:$peerType direction:${transceiver.getDirection()?.name}  currentDirection:${transceiver.getCurrentDirection()?.name}  mid:${transceiver.getMid()}  mediaType:${transceiver.getMediaType()}  isStopped:${transceiver.isStopped()}",
                )
                val mid = transceiver.getMid()
                // The mid links a transceiver to its remote stream and StreamTrack. If the mid,
                // receiver, track, stream or StreamTrack is missing, the track is ignored.
                if (mid != null) {
                    val receiver = transceiver.getReceiver()
                    if (receiver != null) {
                        val track = receiver.track()
                        if (track != null) {
                            val stream = peerStream.remoteStreams.findStreamByMid(mid)
                            if (stream != null) {
                                val streamTrack = stream.findTrackByMid(mid)
                                if (streamTrack != null) {
                                    // The sender and transceiver are stored before
                                    // onStreamTrackFound runs.
                                    streamTrack.sender = transceiver.getSender()
                                    streamTrack.transceiver = transceiver
                                    onStreamTrackFound(receiver, track, stream, streamTrack)
                                }
                            }
                        }
                    }
                }
            }
        }

        fun onStreamTrackFound(
            receiver: RtpReceiver,
            mediaStreamTrack: MediaStreamTrack,
            container: PeerMediaStream,
            streamTrack: StreamTrack,
        ) {
            peerStream.isP2P
            val userId = container.streamId
            val streamType = streamTrack.streamType
            val trackId = mediaStreamTrack.id()
            // The received track replaces any track stored earlier, and the StreamTrack's streamId
            // becomes the track's id.
            streamTrack.track = mediaStreamTrack
            streamTrack.streamId = trackId
            streamTrack.receiver = receiver
            LogUtil.i(
                TAG,
                "addRemoteStream --> peerType:" + peerType + "  streamType:" + streamTrack.streamType + "  trackId:" + trackId,
            )
            if (mediaStreamTrack is VideoTrack) {
                val remoteTrackSink = streamTrack.sink
                // Received video goes into the VideoSinkSwitch that createRemoteStreamTrack made,
                // so the renderer set up earlier shows it.
                mediaStreamTrack.addSink(remoteTrackSink)
                LogUtil.d(
                    TAG,
                    "addRemoteStream -->  video, remoteTrackSink:$remoteTrackSink",
                )
                if (remoteTrackSink != null) {
                    // The callback set on the sink reports the track as ready to this peer and
                    // then to the external listener; the log calls this the video's first frame.
                    remoteTrackSink.setFrameCallback {
                        LogUtil.i(TAG, "addRemoteStream --> videoFirstFrame  peerType:$peerType  trackId:$trackId")
                        onStreamTrackReady(container, streamTrack)
                        externalObserver?.onStreamTrackReady(container, streamTrack)
                    }
                }
            }
            if (mediaStreamTrack is AudioTrack) {
                // Sets fixed network and bitrate priorities on the receiver's encodings; with no
                // parameters the loop does nothing.
                for (encoding in receiver.parameters?.encodings.orEmpty()) {
                    encoding.networkPriority = 3
                    encoding.bitratePriority = 4.0
                }
                mediaStreamTrack.addSink(
                    AudioTrackSink { buffer, bitsPerSample, sampleRate, numberOfChannels, numberOfFrames, _ ->
                        if (streamTrack.isSubscribed && streamTrack.isAudible) {
                            var firstPacket = false
                            // The flag flips only once, so the ready notice is sent for the first
                            // audible packet only. It is posted to the UI handler rather than run
                            // in the sink callback.
                            if (!streamTrack.isFirstPacketReceived) {
                                firstPacket = true
                                streamTrack.isFirstPacketReceived = true
                                UIHandler.run {
                                    LogUtil.i(
                                        TAG,
                                        "addRemoteStream --> audioFirstPacket  peerType:$peerType  trackId:$trackId",
                                    )
                                    onStreamTrackReady(container, streamTrack)
                                    externalObserver?.onStreamTrackReady(container, streamTrack)
                                }
                            }
                            // OnRemoteAudio goes out when the track is not flagged as receiving,
                            // and always for the first packet.
                            if (!streamTrack.isReceiving || firstPacket) {
                                subject.notify(PeerEvent.OnRemoteAudio(container, streamTrack))
                            }
                            // The receive time is updated after the OnRemoteAudio check, for every
                            // buffer that passes the subscribed and audible test.
                            streamTrack.updateReceiveTime()
                            // Hands the decoded PCM data to the app's audio frame observer, if one is set.
                            val observer = RtcHelper.audioFrameObserver
                            if (observer != null) {
                                val roomId = RoomSession.getRoomInfo()?.id
                                // Outside a room (no room info) the buffer is not passed on.
                                if (roomId != null) {
                                    observer.onAudioData(
                                        roomId,
                                        userId,
                                        numberOfFrames,
                                        bitsPerSample,
                                        numberOfChannels,
                                        sampleRate,
                                        buffer,
                                    )
                                }
                            }
                        }
                    },
                )
            }
            // WebRTC's receiver observer reports the first packet received; here it only leads to
            // a log line on the handler.
            receiver.SetObserver { _ ->
                handler.post {
                    LogUtil.i(
                        TAG,
                        "receivedFrame --> peerType:$peerType  streamType:$streamType  trackId:$trackId connected",
                    )
                }
            }
        }
    }

    /**
     * Used by createAnswer and setRemoteDescription. Each callback only logs on the handler, and
     * set failures also log the SDP text given at construction.
     */
    open inner class RemoteSdpObserver(
        val isOffer: Boolean,
        val sdp: String,
    ) : SdpObserver {
        override fun onCreateSuccess(rtcSdp: SessionDescription) {
            handler?.post({
                LogUtil.d(TAG, "createAnswer success --> peerId:$peerId")
            })
        }

        override fun onCreateFailure(info: String) {
            handler?.post({
                LogUtil.e(TAG, "onCreateFailure: $info")
            })
        }

        override fun onSetSuccess() {
            handler?.post({
                LogUtil.d(TAG, "Remote SDP set success --> peerId:$peerId")
            })
        }

        override fun onSetFailure(info: String) {
            handler?.post({
                LogUtil.e(TAG, "onSetFailure: $info \n$sdp")
            })
        }
    }

    /**
     * Used by createOffer and setLocalDescription; its behaviour matches RemoteSdpObserver except
     * for the success log texts.
     */
    open inner class LocalSdpObserver(
        val isOffer: Boolean,
        val sdp: String,
    ) : SdpObserver {
        override fun onCreateSuccess(rtcSdp: SessionDescription) {
            handler?.post({
                LogUtil.d(TAG, "createOffer success --> peerId:$peerId")
            })
        }

        override fun onCreateFailure(info: String) {
            handler?.post({
                LogUtil.e(TAG, "onCreateFailure: $info")
            })
        }

        override fun onSetSuccess() {
            handler?.post({
                LogUtil.d(TAG, "Local SDP set success --> peerId:$peerId")
            })
        }

        override fun onSetFailure(info: String) {
            handler?.post({
                LogUtil.e(TAG, "onSetFailure: $info \n$sdp")
            })
        }
    }

    /**
     * Logs the result of each addIceCandidate call on the handler, with the candidate it belongs
     * to.
     */
    open inner class AddCandidateObserver(val candidate: IceCandidate) :
        AddIceObserver {
        override fun onAddSuccess() {
            handler?.post({
                LogUtil.d(TAG, "onAddSuccess --> $candidate")
            })
        }

        override fun onAddFailure(info: String) {
            handler?.post({
                LogUtil.e(TAG, "onAddFailure --> error:$info \n$candidate")
            })
        }
    }

    companion object {
        const val TAG = "PeerStream"

        /**
         * P2PStream is always built with p2p true and SfuPeer with false.
         */
        fun create(peerId: String, remoteId: String, isP2P: Boolean): PeerStream =
            if (isP2P) P2PStream(peerId, remoteId, true) else SfuPeer(peerId, remoteId, false)

    }
}
