// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpSender {
  private final String id;
  private MediaStreamTrack track;
  private RtpParameters parameters;
  private List<String> streamIds = new ArrayList<>();

  public RtpSender(String id, MediaStreamTrack track, List<RtpParameters.Encoding> encodings) {
    this.id = id;
    this.track = track;
    this.parameters = new RtpParameters(id, RtpParameters.DegradationPreference.BALANCED,
        encodings != null && !encodings.isEmpty() ? new ArrayList<>(encodings)
            : new ArrayList<>(java.util.Collections.singletonList(new RtpParameters.Encoding(null, true, null))));
  }

  public String id() { return id; }

  public MediaStreamTrack track() { return track; }

  /**
   * Ignores takeOwnership, which in WebRTC makes the sender dispose the track it previously owned,
   * and never fails.
   */
  public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
    this.track = track;
    return true;
  }

  public RtpParameters getParameters() { return parameters; }

  /**
   * Always accepts the parameters, unlike WebRTC, whose sender can reject them and return false.
   */
  public boolean setParameters(RtpParameters parameters) {
    this.parameters = parameters;
    return true;
  }

  public List<String> getStreams() { return streamIds; }

  public void setStreams(List<String> streamIds) { this.streamIds = new ArrayList<>(streamIds); }

  public void dispose() {}
}
