package voice_stream

import com.quick.voice.api.StreamType
import com.quick.voice.api.UserStream
import com.quick.voice.model.Member
import com.quick.voice.proto.RoomProto
import com.quick.voice.proto.RtcProto
import org.webrtc.DataChannel
import voice_core.StreamApi

/**
 * A peer-to-peer connection with another member (P2PStream): its state, the offer/answer and
 * candidate exchange through the signalling server, and moving streams onto it.
 */
interface PeerLifecycleListener {
    val streamTypes: MutableSet<StreamType>
    val remoteStream: StreamApi?
    val isRemoteOnline: Boolean
    val isLocalReady: Boolean
    val isP2PActive: Boolean

    fun agreeP2P(member: Member, data: RoomProto.SdpConsult)
    fun loadAgreedAnswer(member: Member, data: RoomProto.SdpConsult)
    fun addRemoteCandidates(data: RoomProto.Candidates)
    fun onDataChannelState(state: DataChannel.State, inbound: Boolean)
    fun subscribe(userStream: UserStream)
    fun unsubscribe(userStream: UserStream)
    fun updateLocalTrackActive(tracks: List<RtcProto.RtcTrack>)
    fun toP2P(userId: String, streamTypes: Set<StreamType>, reverse: Boolean)
    fun reportP2PConnect(code: RoomProto.P2PCode, types: List<StreamType>)
}
