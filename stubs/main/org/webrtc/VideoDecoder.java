// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

/** A decoder of the stand-in device: it only carries its codec. */
public interface VideoDecoder {
  String getImplementationName();
}
