// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

public interface VideoDecoderFactory {
  VideoDecoder createDecoder(VideoCodecInfo info);

  default VideoCodecInfo[] getSupportedCodecs() { return new VideoCodecInfo[0]; }
}
