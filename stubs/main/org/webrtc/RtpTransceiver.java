// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One m-line of a PeerConnection: its mid, direction, sender and receiver. */
public class RtpTransceiver {
  public enum RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE, STOPPED }

  public static final class RtpTransceiverInit {
    private final RtpTransceiverDirection direction;
    private final List<String> streamIds;
    private final List<RtpParameters.Encoding> sendEncodings;

    public RtpTransceiverInit() { this(RtpTransceiverDirection.SEND_RECV); }

    public RtpTransceiverInit(RtpTransceiverDirection direction) { this(direction, Collections.emptyList()); }

    public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds) {
      this(direction, streamIds, Collections.emptyList());
    }

    public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds, List<RtpParameters.Encoding> sendEncodings) {
      this.direction = direction;
      this.streamIds = new ArrayList<>(streamIds);
      this.sendEncodings = new ArrayList<>(sendEncodings);
    }

    public RtpTransceiverDirection getDirection() { return direction; }

    public List<String> getStreamIds() { return streamIds; }

    public List<RtpParameters.Encoding> getSendEncodings() { return sendEncodings; }
  }

  private final MediaStreamTrack.MediaType mediaType;
  private final RtpSender sender;
  private final RtpReceiver receiver;
  private RtpTransceiverDirection direction;
  private String mid;
  private boolean stopped;

  public RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpSender sender, RtpReceiver receiver, RtpTransceiverDirection direction) {
    this.mediaType = mediaType;
    this.sender = sender;
    this.receiver = receiver;
    this.direction = direction;
  }

  public MediaStreamTrack.MediaType getMediaType() { return mediaType; }

  public String getMid() { return mid; }

  void setMid(String mid) { this.mid = mid; }

  public RtpSender getSender() { return sender; }

  public RtpReceiver getReceiver() { return receiver; }

  public boolean isStopped() { return stopped; }

  public RtpTransceiverDirection getDirection() { return direction; }

  /**
   * Reports the desired direction, or STOPPED, with no negotiation behind it; WebRTC gives the
   * negotiated direction, and null before any negotiation.
   */
  public RtpTransceiverDirection getCurrentDirection() { return stopped ? RtpTransceiverDirection.STOPPED : direction; }

  public boolean setDirection(RtpTransceiverDirection direction) {
    if (stopped) return false;
    this.direction = direction;
    return true;
  }

  public void stop() { stopStandard(); }

  public void stopStandard() {
    stopped = true;
    direction = RtpTransceiverDirection.STOPPED;
  }

  public void dispose() {}
}
