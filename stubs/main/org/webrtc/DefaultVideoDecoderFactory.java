// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
  public DefaultVideoDecoderFactory(EglBase.Context eglContext) {}

  @Override
  public VideoDecoder createDecoder(VideoCodecInfo info) {
    for (VideoCodecInfo c : getSupportedCodecs()) {
      if (c.name.equalsIgnoreCase(info.name)) return () -> "DefaultVideoDecoderFactory/" + info.name;
    }
    return null;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() { return VideoCodecInfo.defaults(false); }
}
