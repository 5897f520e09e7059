package voice_api

import lordalio.PeerStream
import lordalio.PeerMediaStream
import lordalio.StreamTrack
import lordalio.ChannelHolder
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection

/**
 * Events of one peer connection. A PeerStream handles them itself and passes them on to the
 * listener set on its manager; every event is optional.
 */
interface PeerEventListener {
    fun onSignalingState(peer: PeerStream, newState: PeerConnection.SignalingState) {}
    fun onIceConnectionState(peer: PeerStream, newState: PeerConnection.IceConnectionState) {}
    fun onGatheringComplete(peer: PeerStream) {}
    fun onLocalIceCandidate(peer: PeerStream, candidate: IceCandidate) {}
    fun onLocalIceCandidatesRemoved(peer: PeerStream, candidates: Array<IceCandidate>) {}
    fun onStreamAdded(peer: PeerStream, mediaStream: MediaStream) {}
    fun onRemoteStreamRemoved(peer: PeerStream, mediaStream: MediaStream) {}
    fun onPeerConnectionState(peer: PeerStream, newState: PeerConnection.PeerConnectionState) {}
    fun onStreamTrackReady(container: PeerMediaStream, streamTrack: StreamTrack) {}
    fun onDataChannelState(state: DataChannel.State, isLocal: Boolean) {}
    fun onDataChannelMessage(channel: ChannelHolder, msg: DataChannel.Buffer) {}
}
