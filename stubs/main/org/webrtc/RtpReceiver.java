// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

public class RtpReceiver {
  private final String id;
  private final MediaStreamTrack track;
  private Observer observer;

  /** Told once the first packet of this receiver's media arrives. */
  public interface Observer {
    void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType);
  }

  public RtpReceiver(String id, MediaStreamTrack track) {
    this.id = id;
    this.track = track;
  }

  public String id() { return id; }

  public MediaStreamTrack track() { return track; }

  public RtpParameters getParameters() { return new RtpParameters(); }

  public void SetObserver(Observer observer) { this.observer = observer; }

  public void dispose() {}
}
