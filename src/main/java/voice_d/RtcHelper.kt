/*
 * Manages one call's media through a single shared object that wires the room configuration, TURN
 * credentials and the peer manager into one SFU peer plus remote peers. The call lifecycle is
 * driven by `callOn`, which applies room config, opens local streams, starts a ticker and
 * subscribes to config flows; `callOff` undoes that, or with `onlyStopStreams` only stops local
 * media. TURN responses are stored in `turnResponse`, turned into ICE servers and a transport
 * policy, and pushed to the SFU peer, which republishes when credentials change. Most stream
 * operations delegate to the SFU peer found by device id, and do nothing when it does not exist
 * yet.
 */
package voice_d

import android.media.projection.MediaProjection
import android.os.SystemClock
import com.quick.base.bus.CommonEvent
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.NetTimeUtil
import com.quick.base.utils.NetworkUtil
import com.quick.base.utils.TimeTick
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.IAudioFrameObserver
import com.quick.voice.api.RoomConfig
import com.quick.voice.api.StreamType
import com.quick.voice.api.VideoDegradationPolicy
import com.quick.voice.model.Member
import com.quick.voice.model.RtcState
import com.quick.voice.model.isAudioType
import com.quick.voice.proto.RoomProto
import com.quick.voice.proto.RtcProto
import com.quick.voice.webrtc.common.ViewRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpParameters
import ixnorel.AudioSourceType
import ixnorel.RtcAudioManager
import voice_engine.RtcEngine
import voice_manager.PeerListener
import voice_manager.PeerManager
import voice_manager.RtcNotify
import voice_manager.TrackStateHandler
import lordalio.PeerStream
import lordalio.P2PStream
import lordalio.PeerMediaStream
import voice_param.RtcParameter
import voice_peer.SfuPeer
import lordalio.StreamTrack
import ixdevel.RemotePeerManager
import ixdevel.RoomManager
import ixdevel.RtcStateManager
import voice_turn.TurnApi
import ixlalin.RoomSession
import voice_video.VideoStreamManager
import welbelix.AudioLevelSink
import welbelix.FakeCapturer
import kotlin.math.max
import kotlin.math.min

object RtcHelper : PeerListener {

    const val TAG: String = "RtcHelper"

    private val engine: RtcEngine = RtcEngine()
    /**
     * This is the engine's own parameter object, so every setter called on it below changes what
     * the engine and the peer manager use.
     */
    private val rtcParameter: RtcParameter = engine.rtcParameter

    /** Peer manager — 各环节共享的管家 */
    private val peerManager: PeerManager = PeerManager.getInstance()

    var audioFrameObserver: IAudioFrameObserver? = null

    var scope: CoroutineScope? = null
        private set

    @Volatile
    var connecting = false
        private set

    /**
     * Last TURN response applied; while null, no TURN servers are added and the transport policy
     * is always ALL.
     */
    private var turnResponse: RoomProto.TurnUrlsResponse? = null
    /**
     * Holds `SystemClock.elapsedRealtime` milliseconds of the last TURN request and is used only
     * to throttle `reconnectTurn`.
     */
    private var lastTurnRequestTime = 0L
    private var turnRefreshEnabled = true

    @Volatile
    private var turnRequesting: Boolean = false

    @Volatile
    var turnChanged: Boolean = false
        private set

    fun getRtcParameter(): RtcParameter = rtcParameter

    /**
     * Must run before streams are opened, because it both fills the camera, screen and audio
     * parameters and initializes the peer manager with this listener and the engine.
     */
    fun applyRoomConfig() {
        // Video
        val videoConfig = RoomConfig.Video
        val videoCodec = videoConfig.videoCodec.name
        val videoResolution = videoConfig.resolution.value
        rtcParameter.cameraParameter.run {
            setCodec(videoCodec)
            // The camera is always stored landscape: a configured 720x1280 becomes width 1280 and
            // height 720.
            setWidth(max(videoResolution.width, videoResolution.height))
            setHeight(min(videoResolution.width, videoResolution.height))
            setFps(videoConfig.fps.value)
            setAspectRatio(videoConfig.aspectRatio.value)
            setDegradationPreference(getDegradationPreference(StreamType.Camera))
        }
        // Screen
        val screenConfig = RoomConfig.Screen
        val screenResolution = screenConfig.resolution.value
        rtcParameter.screenParameter.run {
            // The screen reuses the camera's codec name; `RoomConfig.Screen` supplies no codec
            // here.
            setCodec(videoCodec)
            // The screen is stored the other way round, portrait: the same 720x1280 stays width
            // 720 and height 1280.
            setWidth(min(screenResolution.width, screenResolution.height))
            setHeight(max(screenResolution.width, screenResolution.height))
            setFps(screenConfig.fps.value)
            setCaptureVideo(screenConfig.captureScreenVideo)
            setCaptureSystemAudio(screenConfig.captureSystemAudio)
            setDegradationPreference(getDegradationPreference(StreamType.Screen))
        }
        //audio
        rtcParameter.audioParameter.run {
            val audioConfig = RoomConfig.Audio
            setAecEnable(audioConfig.isAECEnable)
            setAgcEnable(audioConfig.isACGEnable)
            setAnsEnable(audioConfig.isANSEnable)
            setVolumeDetection(audioConfig.volumeDetection)
            setVolumeDetectionSpace(audioConfig.volumeDetectionSpace)
        }
        // create manager
        peerManager.setPeerListener(this)
        peerManager.initialize(EngineHelper.getInstance().context, engine)
        rtcParameter.run {
            peerManager.setRtcParameter(this)
            // ICE servers are rebuilt from scratch: the fixed STUN list first, then any TURN
            // servers from the stored response.
            iceServers.clear()
            iceServers.addAll(RtcHelper.getDefaultStunServers())
            iceServers.addAll(RtcHelper.getIceServers())
        }
    }

    /**
     * Maps the configured policy of the camera or screen to WebRTC's enum; any policy not listed
     * falls back to BALANCED.
     */
    private fun getDegradationPreference(streamType: StreamType): RtpParameters.DegradationPreference {
        val video = if (streamType == StreamType.Camera) {
            RoomConfig.Video.degradationPolicy
        } else {
            RoomConfig.Screen.degradationPolicy
        }
        return when (video.value) {
            VideoDegradationPolicy.NoDowngrade -> RtpParameters.DegradationPreference.DISABLED
            VideoDegradationPolicy.MaintainFrameRate -> RtpParameters.DegradationPreference.MAINTAIN_FRAMERATE
            VideoDegradationPolicy.MaintainResolution -> RtpParameters.DegradationPreference.MAINTAIN_RESOLUTION
            else -> RtpParameters.DegradationPreference.BALANCED
        }
    }

    /**
     * Expands each TURN entry into one ICE server per non-blank URL, each sharing that entry's
     * username and credential; an entry with only blank URLs adds nothing.
     */
    fun getIceServers(): List<PeerConnection.IceServer> {
        val response = turnResponse ?: return emptyList()
        val list = ArrayList<PeerConnection.IceServer>()
        for (server in response.iceServersList) {
            val username = server.username
            val credential = server.credential
            val servers = server.urlsList.mapNotNull { url ->
                if (url.isBlank()) null else createIceServer(url, username, credential)
            }
            if (servers.isNotEmpty()) {
                list.addAll(servers)
            }
        }
        return list
    }

    /**
     * Fixed public STUN servers with empty credentials, added ahead of TURN servers on every
     * rebuild.
     */
    fun getDefaultStunServers(): List<PeerConnection.IceServer> {
        val list = ArrayList<PeerConnection.IceServer>()
        list.add(createIceServer("stun:stun.l.google.com:19302", "", ""))
        list.add(createIceServer("stun:stun.voice.example:3478", "", ""))
        list.add(createIceServer("stun:stun.hot-chilli.net:3478", "", ""))
        list.add(createIceServer("stun:global.stun.twilio.com:3478", "", ""))
        return list
    }

    fun createIceServer(uri: String, name: String, pwd: String): PeerConnection.IceServer {
        return PeerConnection.IceServer.builder(uri).setUsername(name).setPassword(pwd).createIceServer()
    }

    /**
     * Forces relay-only transport only when the server asks for Relay, sent at least one server
     * and the credentials are not near expiry; otherwise every candidate type is allowed, so
     * expiring credentials do not leave the call with nothing to connect through.
     */
    fun getIceTransportsType(): PeerConnection.IceTransportsType {
        val response = turnResponse ?: return PeerConnection.IceTransportsType.ALL
        if (response.policy == RoomProto.IceConnectType.Relay &&
            response.iceServersList.isNotEmpty() && !isTurnExpiringSoon()
        ) {
            return PeerConnection.IceTransportsType.RELAY
        }
        return PeerConnection.IceTransportsType.ALL
    }

    /**
     * Installs the local volume listener once; the captured `lastVolume` drops repeated readings,
     * so the self member and the event listener are only updated when the level actually changes.
     */
    fun startVolumeDetection() {
        if (!RoomConfig.Audio.volumeDetection) return
        var lastVolume = 0.0
        peerManager.setLocalVolumeListener {
            if (it != lastVolume) {
                lastVolume = it
                val currentRoom = RoomManager.currentRoom
                if (currentRoom != null) {
                    val selfId = currentRoom.self
                    if (selfId != null) {
                        selfId.volume = it
                        RoomManager.eventListener.onAudioVolume(currentRoom, selfId, it)
                    }
                }
            }
        }
    }

    /**
     * Returns a new mutable set on each call, so callers may change it without affecting later
     * calls.
     */
    private fun defaultStreamTypes(): MutableSet<StreamType> {
        return mutableSetOf(StreamType.Microphone, StreamType.Camera)
    }

    override fun onError(code: Int, desc: String) {
        LogUtil.d(TAG, "onError --> code:$code  desc:$desc")
        RoomManager.eventListener.onError(code, desc)
    }

    override fun onAddStream(peerStream: PeerStream, mediaStream: MediaStream) {
        LogUtil.d(TAG, "onAddStream")
    }

    override fun onRemoveStream(peerStream: PeerStream, mediaStream: MediaStream) {
        LogUtil.d(TAG, "onRemoveStream ")
    }

    override fun onSignalingChange(peerStream: PeerStream, newState: PeerConnection.SignalingState) {
        LogUtil.d(TAG, "onSignalingChange -->  newState:$newState")
    }

    override fun onConnectionChange(peerStream: PeerStream, newState: PeerConnection.PeerConnectionState) {
    }

    override fun onIceCompleted(peerStream: PeerStream) {
        LogUtil.d(TAG, "onIceCompleted --> sdp:" + peerStream.peerConnection?.localDescription?.description)
    }

    /**
     * Reports the first frame once per member and stream type: `hasFirstFrame` blocks repeats
     * until `closeStream` with `removeStream` clears the flag.
     */
    override fun onFirstPacketReceived(stream: PeerMediaStream, streamTrack: StreamTrack) {
        val streamId = stream.streamId
        val type = streamTrack.streamType
        val currentRoom = RoomManager.currentRoom ?: return
        val member = currentRoom.getMember(stream.streamId)
        if (member != null && !member.hasFirstFrame(type)) {
            member.setFirstFrame(type, true)
            // Audio has no frame size; for video the renderer's size and angle are logged, with 0
            // when no renderer exists yet.
            val size = if (type.isAudioType()) {
                ""
            } else {
                val viewRenderer = member.getViewRenderer(type)
                "width:${viewRenderer?.getWidth() ?: 0}  height:${viewRenderer?.getHeight() ?: 0}  angle:${viewRenderer?.originalAngle}"
            }
            LogUtil.i(TAG, "onFirstPacketReceived --> streamId:$streamId  trackId:${streamTrack.trackId}  type:$type  $size")
            RoomManager.eventListener.onFirstFrameReceived(currentRoom, member, type)
        }
    }

    fun isTurnExpiringSoon(): Boolean {
        // TURN凭证剩余有效期小于 min(5分钟, ttl/4) 时，认为需要刷新
        val response = turnResponse ?: return false
        // Uses network-corrected time in seconds, so `expiresAt` is compared as seconds.
        val currentTime = NetTimeUtil.currentTimeMillis() / 1000
        val timeToExpiry = response.expiresAt - currentTime
        // Example: ttl 3600 gives 900, capped to 300, so refresh starts with under five minutes
        // left; ttl 400 gives 100 seconds; a negative ttl gives 0, so it counts only once already
        // expired.
        return timeToExpiry < min(300L, max(0L, response.ttl / 4))
    }

    /**
     * Any first response, or a policy change, counts as changed; otherwise the credential and URL
     * keys are compared.
     */
    fun isTurnChanged(oldResponse: RoomProto.TurnUrlsResponse?, newResponse: RoomProto.TurnUrlsResponse): Boolean {
        if (oldResponse == null) return true
        if (newResponse.policy != oldResponse.policy) return true
        // 以 用户名:密码 和 用户名:密码:地址 作为比较的键
        fun collectKeys(response: RoomProto.TurnUrlsResponse): Set<String> {
            val keys = LinkedHashSet<String>()
            for (server in response.iceServersList) {
                val username = server.username
                val credential = server.credential
                keys.add("$username:$credential")
                for (url in server.urlsList) {
                    if (!url.isBlank()) {
                        keys.add("$username:$credential:$url")
                    }
                }
            }
            return keys
        }
        // Set equality ignores order and duplicates, so a reordered but otherwise identical server
        // list is not a change.
        return collectKeys(oldResponse) != collectKeys(newResponse)
    }

    fun genTurnAddress(turnRsp: RoomProto.TurnUrlsResponse) {
        // The change is computed against the previous response before it is overwritten.
        val changed = isTurnChanged(turnResponse, turnRsp)
        turnResponse = turnRsp
        rtcParameter.iceServers.clear()
        rtcParameter.iceServers.addAll(getDefaultStunServers())
        val newIceServers = getIceServers()
        rtcParameter.iceServers.addAll(newIceServers)
        val sfuPeer = getSfuPeer()
        if (sfuPeer == null) {
            LogUtil.i(TAG, "genTurnAddress --> sfuPeer is null")
            return
        }
        val type = getIceTransportsType()
        // The SFU peer always receives the rebuilt list and policy, even when nothing changed.
        sfuPeer.setIceServers(rtcParameter.iceServers, type)
        val streamTypes = RtcStateManager.publishedStreamTypes
        if (streamTypes.isEmpty()) {
            LogUtil.i(TAG, "genTurnAddress --> streamTypes:$streamTypes")
            return
        }
        // A republish happens only when something is published and the credentials or policy
        // differ, so refreshed but identical credentials cause no renegotiation.
        if (!changed) {
            LogUtil.i(TAG, "genTurnAddress --> turn is not change")
            return
        }
        turnChanged = true
        LogUtil.d(TAG, "genTurnAddress --> iceTransportsType:$type  streamTypes:$streamTypes")
        sfuPeer.republish(streamTypes, onSuccess = {
            turnChanged = false
            LogUtil.d(TAG, "genTurnAddress --> publish success")
        })
    }

    /**
     * Releases the remote streams of every peer but keeps the peers themselves.
     */
    fun releasePeers() {
        peerManager.peers.forEach {
            it.remoteStreams.release()
        }
    }

    /**
     * Does nothing when volume detection is off or the user's audio track is not found; each sink
     * keeps its own `lastVolume`, so only changed levels update the member and listener.
     */
    fun addVolumeSink(userId: String) {
        val audioConfig = RoomConfig.Audio
        if (!audioConfig.volumeDetection) return
        val track = getSfuPeer()?.getStreamById(userId)?.getAudioTrack()
        var lastVolume = 0.0
        track?.addSink(AudioLevelSink(audioConfig.volumeDetectionSpace) {
            if (it != lastVolume) {
                lastVolume = it
                val currentRoom = RoomManager.currentRoom
                if (currentRoom != null) {
                    val remoteMember = currentRoom.getMember(userId)
                    if (remoteMember != null) {
                        remoteMember.volume = it
                        RoomManager.eventListener.onAudioVolume(currentRoom, remoteMember, it)
                    }
                }
            }
        })
    }

    fun getUserVolume(userId: String): Double {
        // A missing SFU peer or user stream reads as 0.0.
        val volume = getSfuPeer()?.getStreamById(userId)?.getAudioLevel() ?: 0.0
        // 1e-05 表示音量被设为 0
        if (volume == 1e-05) {
            return 0.0
        }
        return volume
    }

    fun setUserVolume(userIds: List<String>, volume: Double, callback: () -> Unit) {
        val peer = getSfuPeer()
        // 音量 0 以 1e-05 保存，读取时再还原为 0
        val value = if (volume == 0.0) 1e-05 else volume
        for (userId in userIds) {
            peer?.getStreamById(userId)?.setAudioVolume(value)
        }
        // The callback runs even when no peer exists or no user ID matches.
        callback.invoke()
    }

    fun isFrontCamera(): Boolean {
        return VideoStreamManager.getStream(StreamType.Camera).isFrontCamera()
    }

    /**
     * The microphone switch also drives the Custom audio source, so both follow the same on/off
     * state.
     */
    fun setMicEnable(enable: Boolean) {
        setAudioTypeEnable(AudioSourceType.Mic, enable)
        setAudioTypeEnable(AudioSourceType.Custom, enable)
    }

    fun setSystemAudioEnable(enable: Boolean) {
        setAudioTypeEnable(AudioSourceType.System, enable)
    }

    fun setAudioTypeEnable(type: AudioSourceType, enable: Boolean) {
        LogUtil.d(TAG, "setAudioTypeEnable --> type:$type  enable:$enable")
        RtcAudioManager.setAudioTypeEnable(type, enable)
    }

    /**
     * Only reconnects an SFU peer that already exists; it never creates one.
     */
    fun reconnectSfuPeer() {
        val deviceId = EngineHelper.getInstance().deviceId
        if (peerManager.hasPeer(deviceId)) {
            getSfuPeer()?.reconnect()
        }
    }

    fun resetSfuPeer() {
        getSfuPeer()?.reset()
    }

    /**
     * Closes the user's stream on the SFU peer, then drops them from the remote peer registry and
     * the session's stream map.
     */
    fun removeUser(userId: String) {
        getSfuPeer()?.remoteStreams?.getStream(userId)?.close()
        RemotePeerManager.remove(userId)
        RoomSession.userStreams.remove(userId)
    }

    fun isPublished(streamType: StreamType): Boolean {
        return getSfuPeer()?.isPublished(streamType) ?: false
    }

    fun isSubscribed(userId: String, streamType: StreamType): Boolean {
        return getSfuPeer()?.isSubscribed(userId, streamType) ?: false
    }

    /**
     * When no SFU peer or track is known, the name is null and the track counts as changed.
     */
    fun isTrackChanged(userId: String, type: StreamType, track: RoomProto.Track): Boolean {
        val trackName = getSfuPeer()?.getTrack(userId, type)?.trackName
        return trackName != track.trackName
    }

    fun reconnectTurn(onSuccess: () -> Unit) {
        val systemTime = SystemClock.elapsedRealtime()
        // 10 秒内不重复请求，且需有网络
        if (turnRefreshEnabled && systemTime - lastTurnRequestTime >= 10000L && NetworkUtil.isNetAvailable()) {
            turnRequesting = true
            lastTurnRequestTime = systemTime
            // On failure the pending republish flag is cleared; on success the new response is
            // applied through `genTurnAddress`. `onSuccess` runs in both cases.
            TurnApi.requestTurnUrls({ _, _ ->
                turnRequesting = false
                turnChanged = false
                onSuccess.invoke()
            }, { response ->
                turnRequesting = false
                genTurnAddress(response)
                onSuccess.invoke()
            })
            return
        }
        onSuccess.invoke()
    }

    /**
     * Local streams come from the SFU peer's local stream and remote ones by member ID; a null
     * member looks up an empty ID. With `removeStream` the member's published, enabled and
     * first-frame state is also cleared, so a later first packet is reported again.
     */
    fun closeStream(member: Member?, isLocal: Boolean, streamTypes: Set<StreamType>, removeStream: Boolean) {
        LogUtil.d(
            TAG,
            "closeStream --> isLocal:$isLocal  id:${member?.id}, streamTypes:$streamTypes, removeStream:$removeStream"
        )
        val stream = if (isLocal) {
            getSfuPeer()?.localStream
        } else {
            getSfuPeer()?.getStreamById(member?.id ?: "")
        }
        for (type in streamTypes) {
            if (removeStream) {
                member?.removePublishedType(type)
                member?.setEnable(type, false)
                member?.setFirstFrame(type, false)
            }
            stream?.closeStream(type, false)
        }
    }

    fun startLocalStreams(streamTypes: Set<StreamType>, function: (PeerMediaStream) -> Unit) {
        // This is the only shown path that creates the SFU peer when it is missing.
        getSfuPeer(true)?.openLocalStreams(streamTypes, function)
    }

    /**
     * Applies room config first so the peer manager is ready. Without video the callback gets the
     * stream right away; with video, each non-microphone type is enabled and the callback runs
     * after each enable.
     */
    fun startStreams(enableVideo: Boolean, streamTypes: Set<StreamType>, onSuccess: (PeerMediaStream) -> Unit) {
        applyRoomConfig()
        startLocalStreams(streamTypes) { stream ->
            if (!enableVideo) {
                onSuccess.invoke(stream)
                return@startLocalStreams
            }
            for (type in streamTypes) {
                if (type != StreamType.Microphone) {
                    peerManager.setStreamEnable(type, true) { onSuccess.invoke(stream) }
                }
            }
        }
    }

    fun startScreenCapture(mediaProjection: MediaProjection, onSucceed: (ViewRenderer) -> Unit) {
        // The projection must be set before the streams start, because the screen capturer reads
        // it from the screen parameters.
        rtcParameter.screenParameter.setMediaProjection(mediaProjection)
        val type = StreamType.Screen
        startStreams(RoomConfig.Screen.captureScreenVideo, setOf(type)) {
            val viewRenderer = it.getViewRenderer(type)
            if (viewRenderer != null) {
                onSucceed.invoke(viewRenderer)
            }
            // System audio is switched after capture starts, following the screen parameters'
            // setting.
            setSystemAudioEnable(rtcParameter.screenParameter.isSystemAudioEnabled)
        }
    }

    /**
     * The SFU peer is keyed by this device's ID, used as both peer ID and user ID, and is not
     * remote.
     */
    fun getSfuPeer(create: Boolean = false): SfuPeer? {
        val deviceId = EngineHelper.getInstance().deviceId
        return getOrCreatePeer(deviceId, deviceId, false, create) as SfuPeer?
    }

    fun getRemotePeer(remoteId: String, create: Boolean = false): P2PStream? {
        return getOrCreatePeer(remoteId, remoteId, true, create) as P2PStream?
    }

    /**
     * Returns an existing peer regardless of `create`; only a missing peer with `create` true is
     * made.
     */
    fun getOrCreatePeer(peerId: String, userId: String, isRemote: Boolean, create: Boolean): PeerStream? {
        val peer = peerManager.getPeer(peerId)
        if (peer == null) {
            if (create) {
                return peerManager.createPeer(peerId, userId, isRemote)
            }
            return null
        }
        return peer
    }

    fun publishStreams(streamTypes: Set<StreamType>, function: (() -> Unit)? = null) {
        getSfuPeer()?.publishStreams(streamTypes, function)
    }

    fun unpublishStreams(streamTypes: Set<StreamType>) {
        getSfuPeer()?.unpublishStreams(streamTypes)
    }

    /** Stops the whole SFU publish: every published type is unpublished. */
    fun stopSfuPublish() {
        // Unpublishes exactly the types that `RtcStateManager` records as published.
        unpublishStreams(RtcStateManager.publishedStreamTypes)
    }

    fun setStreamEnable(streamType: StreamType, enable: Boolean) {
        peerManager.setStreamEnable(streamType, enable)
    }

    /**
     * For a remote user the track is changed on both the SFU peer and that user's direct peer, if
     * present; for the local user only the SFU peer's local stream is used. The sink is only
     * touched when disabling.
     */
    fun setTrackEnable(userId: String, isLocal: Boolean, streamType: StreamType, enable: Boolean) {
        val peers = ArrayList<PeerStream>()
        val sfuPeer = getSfuPeer()
        if (sfuPeer != null) {
            peers.add(sfuPeer)
        }
        if (!isLocal) {
            val remotePeer = RemotePeerManager.getPeer(userId)
            if (remotePeer != null) {
                peers.add(remotePeer)
            }
        }
        for (peer in peers) {
            val stream = if (isLocal) peer.localStream else peer.getStreamById(userId)
            val track = stream?.findTrackByType(streamType)
            track?.track?.setEnabled(enable)
            if (!enable && track != null) {
                track.sink?.setEnabled(false)
            }
        }
    }

    /**
     * Unpublishing invokes `function` once; otherwise each type is disabled with `function` passed
     * along and its renderer is detached from its container.
     */
    fun stopStreams(streamTypes: Set<StreamType>, unpublish: Boolean, function: (() -> Unit)? = null) {
        if (unpublish) {
            getSfuPeer()?.unpublishStreams(streamTypes)
            function?.invoke()
        } else {
            val localStream = getSfuPeer()?.localStream
            for (type in streamTypes) {
                peerManager.setStreamEnable(type, false, function)
                localStream?.getViewRenderer(type)?.removeParentContainer()
            }
        }
    }

    /**
     * All fake capturers are stopped first. The microphone is muted through the audio manager, not
     * disabled as a stream, and every other type is disabled and its renderer detached.
     */
    fun stopLocalStreams(streamTypes: Set<StreamType> = StreamType.entries.toSet()) {
        FakeCapturer.stopAll()
        val localStream = getSfuPeer()?.localStream
        for (type in streamTypes) {
            if (type == StreamType.Microphone) {
                setMicEnable(false)
                continue
            }
            setStreamEnable(type, false)
            localStream?.getViewRenderer(type)?.removeParentContainer()
        }
    }

    fun switchCamera(toggle: Boolean, callback: (ViewRenderer, Boolean) -> Unit) {
        if (!toggle) {
            peerManager.switchCamera(callback = callback)
            return
        }
        // With fewer than two cameras an empty ID is passed; otherwise the front camera switches
        // to ID "0" and any other to "1".
        val cameraId = if (peerManager.cameraIds.size < 2) "" else if (isFrontCamera()) "0" else "1"
        peerManager.switchCamera(cameraId, callback)
    }

    /**
     * After the manager applies the new size, each peer's local stream recomputes bitrate for that
     * type.
     */
    private fun setResolution(type: StreamType, width: Int, height: Int, fps: Int) {
        peerManager.setResolution(type, width, height, fps)
        for (peer in peerManager.peers) {
            peer.localStream.postBitrateUpdate(type)
        }
    }

    private fun setDegradation(type: StreamType, preference: RtpParameters.DegradationPreference) {
        for (peer in peerManager.peers) {
            peer.localStream.setDegradationPreference(type, preference)
        }
    }

    /**
     * A StateFlow emits its current value on collection, so each observer runs once at once and
     * again on every change. It does nothing while `scope` is null, so it must be called after
     * `callOn` sets the scope.
     */
    fun <T> MutableStateFlow<T>.observe(action: (T) -> Unit) {
        scope?.launch {
            collectLatest { action(it) }
        }
    }

    @Synchronized
    fun callOn(function: () -> Unit) {
        // A call already set up just runs the callback; `@Synchronized` keeps two threads from
        // both passing this check.
        if (connecting) {
            function.invoke()
            return
        }
        connecting = true
        RtcStateManager.setState(RtcState.Connecting)
        applyRoomConfig()
        startLocalStreams(defaultStreamTypes()) { function.invoke() }
        // 开启通话计时器
        TimeTick.of("call").startTicker {
            EngineHelper.notify(CommonEvent.OnTimeSecondTick)
            // TURN 凭证即将过期时刷新
            if (isTurnExpiringSoon() && !turnRequesting) {
                reconnectTurn { }
            }
        }
        // An existing scope is kept; `callOff` cancels it and clears it, so the next call gets a
        // new one.
        scope = scope ?: CoroutineScope(SupervisorJob())
        // 监听local流变化
        val camera = RoomConfig.Video
        camera.fps.observe {
            val resolution = camera.resolution.value
            setResolution(StreamType.Camera, resolution.width, resolution.height, it)
        }
        camera.aspectRatio.observe {
            val aspectRatio = camera.aspectRatio.value
            peerManager.setAspectRatio(StreamType.Camera, aspectRatio)
        }
        camera.resolution.observe {
            setResolution(StreamType.Camera, it.width, it.height, camera.fps.value)
        }
        camera.degradationPolicy.observe {
            setDegradation(StreamType.Camera, getDegradationPreference(StreamType.Camera))
        }

        val screen = RoomConfig.Screen
        screen.fps.observe {
            val resolution = screen.resolution.value
            setResolution(StreamType.Screen, resolution.width, resolution.height, it)
        }
        screen.resolution.observe {
            setResolution(StreamType.Screen, it.width, it.height, screen.fps.value)
        }
        screen.degradationPolicy.observe {
            setDegradation(StreamType.Screen, getDegradationPreference(StreamType.Screen))
        }
        // Update-track events are applied only when they name the current room and the peer can
        // handle track states; stats go straight to the peer. Without a room every event is
        // dropped.
        RtcNotify.setNotifyHandler { peer, _, event, data ->
            val currentRoom = RoomManager.currentRoom
            if (currentRoom == null) {
                LogUtil.e(TAG, "handleNotify: room is null")
                return@setNotifyHandler
            }
            if (event == RtcNotify.updateTrackStateEvent) {
                val state = RtcProto.UpdateTrackState.parseFrom(data)
                LogUtil.d(TAG, "handleNotify:$state")
                if (state.roomId == currentRoom.id && peer is TrackStateHandler) {
                    peer.updateTrackStates(state.tracksList)
                }
            } else if (event == RtcNotify.rtcStatsEvent) {
                val stats = RtcProto.RtcStatsData.parseFrom(data)
                peer.updateRtcStats(stats)
            }
        }
    }

    fun callOff(onlyStopStreams: Boolean = false, function: () -> Unit) {
        // This path keeps the scope, ticker, state and the `connecting` flag, so the call stays
        // set up.
        if (onlyStopStreams) {
            stopLocalStreams()
            releasePeers()
            function.invoke()
            return
        }
        // Cancelling the scope stops all config observers before state is reset and the peers are
        // released; `function` is passed to the release step.
        scope?.cancel()
        scope = null
        connecting = false
        RtcStateManager.reset()
        RtcStateManager.setPublishing(false)
        RtcStateManager.setSubscribing(false)
        RtcStateManager.setState(RtcState.Idle)
        TimeTick.of("call").stopTicker()
        peerManager.release(function)
    }
}
