/*
 * Declares one peer connection as the rest of the SDK sees it: its ids, local publisher, remote
 * stream map, status flags, ICE candidate pairs, call statistics, and the steps that build and
 * negotiate it. Each negotiation step reports only success, through a callback that receives the
 * peer or a SessionDescription, and none takes a failure callback. The next step therefore goes
 * inside the previous step's callback. init, isInitialized, release, asyncRelease and
 * disposeConnection cover its lifecycle.
 */
package voice_api

import com.google.protobuf.MessageLite
import com.quick.base.utils.HandlerWrapper
import com.quick.voice.api.StreamType
import com.quick.voice.model.RtcState
import com.quick.voice.proto.RtcProto
import com.quick.voice.webrtc.common.CallStats
import com.quick.voice.webrtc.common.DataProtocol
import lordalio.LocalStreamPublisher
import lordalio.PeerMediaStream
import lordalio.StreamMap
import lordalio.StreamTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/** One peer connection (to the SFU or to another member) with its local and remote streams. */
interface PeerApi {
    val peerId: String
    val remoteId: String
    val deviceId: String
    val localStream: LocalStreamPublisher
    val remoteStreams: StreamMap
    var vpn: Boolean
    /**
     * Nullable, so there may be no selected pair; a pair holds the stats entry and both endpoint
     * candidates.
     */
    var selectedPair: CandidatePair?
    var protocol: String
    val candidatePairs: MutableMap<String, CandidatePair>
    var createTime: Long
    var rtcState: RtcState
    var callStats: CallStats?
    val isP2P: Boolean
    val peerType: String
    val peerConnectionOrNull: PeerConnection?
    val isActive: Boolean
    val handlerWrapper: HandlerWrapper?
    val isRelayOnly: Boolean
    val isConnected: Boolean
    val dataProtocol: DataProtocol

    fun init()
    fun asyncRelease()
    fun release()
    fun disposeConnection()
    /**
     * The configuration may be null; onSuccess receives a PeerApi, which can go straight into the
     * next step.
     */
    fun createPeerConnection(configuration: PeerConnection.RTCConfiguration?, onSuccess: (PeerApi) -> Unit)
    /**
     * Constraints may be null; RtcParameter.getDefaultConstraints builds ones that ask to receive
     * both audio and video.
     */
    fun createOffer(constraints: MediaConstraints?, onSuccess: (SessionDescription) -> Unit)
    fun createAnswer(constraints: MediaConstraints?, onSuccess: (SessionDescription) -> Unit)
    fun setLocalDescription(sdp: SessionDescription, onSuccess: (SessionDescription) -> Unit)
    fun setRemoteDescription(sdp: SessionDescription, onSuccess: (SessionDescription) -> Unit)
    fun setRtcConfiguration(configuration: PeerConnection.RTCConfiguration?, onSuccess: (PeerApi) -> Unit)
    fun ensureStream(streamId: String, streamTypes: Set<StreamType>, onlyPublish: Boolean, onSuccess: (PeerMediaStream) -> Unit)
    fun ensureRemoteStreams(streamTypes: Set<StreamType>, onSuccess: (PeerMediaStream) -> Unit)
    /**
     * The result is nullable, so callers must handle a user with no stats entry.
     */
    fun getRtcStats(userId: String): RtcProto.RtcStatsData?
    fun updateRtcStats(stats: RtcProto.RtcStatsData)
    fun getStreamById(streamId: String): PeerMediaStream?
    fun getRemoteStream(userId: String, streamType: StreamType): StreamTrack?
    fun hasStream(userId: String, streamType: StreamType): Boolean
    fun isStreamEnabled(userId: String, streamType: StreamType): Boolean
    fun isLocalStreamEnabled(streamType: StreamType): Boolean
    fun isInitialized(): Boolean
    fun removeStreams(streamTypes: Set<StreamType>)
    fun onCandidatesRemoved(candidates: Array<IceCandidate>)
    fun addRemoteCandidate(candidates: Array<IceCandidate>)
    /**
     * IceTransportsType is the WebRTC setting for which candidate types may be used, such as all
     * of them or relay only.
     */
    fun setIceServers(ices: List<PeerConnection.IceServer>, iceType: PeerConnection.IceTransportsType)
    /**
     * The message is optional, and the caller chooses compress and viaLocal;
     * DataSink.sendTrackState passes false and true.
     */
    fun sendEvent(event: String, message: MessageLite?, compress: Boolean, viaLocal: Boolean)
    fun sendData(data: ByteArray, viaLocal: Boolean)
}
