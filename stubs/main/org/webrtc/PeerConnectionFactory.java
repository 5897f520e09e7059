// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

/** Makes the stand-in's peer connections and local tracks. */
public class PeerConnectionFactory {
  public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
    return new PeerConnection(rtcConfig, observer);
  }

  public AudioTrack createAudioTrack(String id) { return new AudioTrack(id); }

  public VideoTrack createVideoTrack(String id) { return new VideoTrack(id); }

  public void dispose() {}
}
