// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
  private final boolean highProfile;

  /**
   * EGL context and VP8 flag are ignored, unlike WebRTC's hardware encoder setup.
   */
  public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) { this.highProfile = enableH264HighProfile; }

  @Override
  public VideoEncoder createEncoder(VideoCodecInfo info) {
    for (VideoCodecInfo c : getSupportedCodecs()) {
      if (c.name.equalsIgnoreCase(info.name)) return () -> "DefaultVideoEncoderFactory/" + info.name;
    }
    return null;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() { return VideoCodecInfo.defaults(highProfile); }
}
