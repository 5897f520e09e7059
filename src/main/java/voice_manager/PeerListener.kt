/*
 * Declares the callbacks the peer manager's listener receives: an error code with text, streams
 * added to or removed from a peer, signalling and connection state changes, ICE completion, and a
 * stream track's first packet. PeerManager holds one listener, set through setPeerListener.
 */
package voice_manager

import lordalio.PeerStream
import lordalio.PeerMediaStream
import lordalio.StreamTrack
import org.webrtc.MediaStream
import org.webrtc.PeerConnection

/** What the peer manager reports about its peers (RtcHelper listens). */
interface PeerListener {
    fun onError(code: Int, desc: String)
    fun onAddStream(peerStream: PeerStream, mediaStream: MediaStream)
    fun onRemoveStream(peerStream: PeerStream, mediaStream: MediaStream)
    fun onSignalingChange(peerStream: PeerStream, newState: PeerConnection.SignalingState)
    fun onConnectionChange(peerStream: PeerStream, newState: PeerConnection.PeerConnectionState)
    fun onIceCompleted(peerStream: PeerStream)
    fun onFirstPacketReceived(stream: PeerMediaStream, streamTrack: StreamTrack)
}
