// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArraySet;

/** Video of one side: frames handed to deliver reach every sink while the track is enabled. */
public class VideoTrack extends MediaStreamTrack {
  private final CopyOnWriteArraySet<VideoSink> sinks = new CopyOnWriteArraySet<>();

  public VideoTrack(String id) { super(id, VIDEO_TRACK_KIND); }

  public void addSink(VideoSink sink) { sinks.add(sink); }

  public void removeSink(VideoSink sink) { sinks.remove(sink); }

  public void deliver(VideoFrame frame) {
    if (!enabled()) return;
    for (VideoSink sink : sinks) sink.onFrame(frame);
  }
}
