// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoCodecInfo {
  public static final String H264_FMTP_PROFILE_LEVEL_ID = "profile-level-id";
  public static final String H264_FMTP_LEVEL_ASYMMETRY_ALLOWED = "level-asymmetry-allowed";
  public static final String H264_FMTP_PACKETIZATION_MODE = "packetization-mode";
  public static final String H264_PROFILE_CONSTRAINED_BASELINE = "42e0";
  public static final String H264_PROFILE_CONSTRAINED_HIGH = "640c";
  public static final String H264_LEVEL_3_1 = "1f";
  public static final String H264_CONSTRAINED_HIGH_3_1 = H264_PROFILE_CONSTRAINED_HIGH + H264_LEVEL_3_1;
  public static final String H264_CONSTRAINED_BASELINE_3_1 = H264_PROFILE_CONSTRAINED_BASELINE + H264_LEVEL_3_1;

  public final String name;
  public final Map<String, String> params;

  public VideoCodecInfo(String name, Map<String, String> params) {
    this.name = name;
    this.params = params;
  }

  public String getName() { return name; }

  public Map<String, String> getParams() { return params; }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof VideoCodecInfo)) return false;
    VideoCodecInfo o = (VideoCodecInfo) other;
    return name.equalsIgnoreCase(o.name) && params.equals(o.params);
  }

  @Override
  public int hashCode() { return Arrays.hashCode(new Object[] {name.toUpperCase(Locale.ROOT), params}); }

  @Override
  public String toString() { return "VideoCodec{" + name + " " + params + "}"; }

  /**
   * A fixed list stands in for the codecs that WebRTC's factories get from native code or from the
   * device's MediaCodec list, so here it never varies; with high profile, the constrained-high
   * H264 entry comes before the baseline one.
   */
  static VideoCodecInfo[] defaults(boolean h264HighProfile) {
    Map<String, String> baseline = new HashMap<>();
    baseline.put(H264_FMTP_LEVEL_ASYMMETRY_ALLOWED, "1");
    baseline.put(H264_FMTP_PACKETIZATION_MODE, "1");
    baseline.put(H264_FMTP_PROFILE_LEVEL_ID, H264_CONSTRAINED_BASELINE_3_1);
    if (!h264HighProfile) {
      return new VideoCodecInfo[] {new VideoCodecInfo("VP8", new HashMap<>()), new VideoCodecInfo("VP9", new HashMap<>()),
          new VideoCodecInfo("H264", baseline), new VideoCodecInfo("AV1", new HashMap<>())};
    }
    Map<String, String> high = new HashMap<>(baseline);
    high.put(H264_FMTP_PROFILE_LEVEL_ID, H264_CONSTRAINED_HIGH_3_1);
    return new VideoCodecInfo[] {new VideoCodecInfo("VP8", new HashMap<>()), new VideoCodecInfo("VP9", new HashMap<>()),
        new VideoCodecInfo("H264", high), new VideoCodecInfo("H264", baseline), new VideoCodecInfo("AV1", new HashMap<>())};
  }
}
