// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

public interface RTCStatsCollectorCallback {
  void onStatsDelivered(RTCStatsReport report);
}
