// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

public interface AddIceObserver {
  void onAddSuccess();
  void onAddFailure(String error);
}
