// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

public interface SdpObserver {
  void onCreateSuccess(SessionDescription sdp);
  void onSetSuccess();
  void onCreateFailure(String error);
  void onSetFailure(String error);
}
