// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
  private final boolean highProfile;

  public SoftwareVideoEncoderFactory() { this.highProfile = false; }

  @Override
  public VideoEncoder createEncoder(VideoCodecInfo info) {
    for (VideoCodecInfo c : getSupportedCodecs()) {
      if (c.name.equalsIgnoreCase(info.name)) return () -> "SoftwareVideoEncoderFactory/" + info.name;
    }
    return null;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() { return VideoCodecInfo.defaults(highProfile); }
}
