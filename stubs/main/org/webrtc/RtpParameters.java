// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
  public enum DegradationPreference { DISABLED, MAINTAIN_FRAMERATE, MAINTAIN_RESOLUTION, BALANCED }

  public static class Encoding {
    public String rid;
    public boolean active = true;
    public Integer maxBitrateBps;
    public Integer minBitrateBps;
    public Integer maxFramerate;
    public Integer numTemporalLayers;
    public Double scaleResolutionDownBy;
    public double bitratePriority = 1.0;
    public int networkPriority = 1;
    public String scalabilityMode;

    public Encoding(String rid, boolean active, Double scaleResolutionDownBy) {
      this.rid = rid;
      this.active = active;
      this.scaleResolutionDownBy = scaleResolutionDownBy;
    }
  }

  /**
   * Unlike WebRTC's RtpParameters, this stub has only encodings, with no rtcp, header-extension or
   * codec lists.
   */
  public final String transactionId;
  public DegradationPreference degradationPreference;
  public final List<Encoding> encodings;

  public RtpParameters(String transactionId, DegradationPreference degradationPreference, List<Encoding> encodings) {
    this.transactionId = transactionId;
    this.degradationPreference = degradationPreference;
    this.encodings = encodings;
  }

  public RtpParameters() { this("", DegradationPreference.BALANCED, new ArrayList<>()); }
}
