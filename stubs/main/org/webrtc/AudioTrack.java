// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArraySet;

/** Audio of one side; the stand-in keeps the volume and the sinks, samples are handed in with deliver. */
public class AudioTrack extends MediaStreamTrack {
  private final CopyOnWriteArraySet<AudioTrackSink> sinks = new CopyOnWriteArraySet<>();
  private double volume = 1.0;

  public AudioTrack(String id) { super(id, AUDIO_TRACK_KIND); }

  public void setVolume(double volume) { this.volume = volume; }

  public double getVolume() { return volume; }

  public void addSink(AudioTrackSink sink) { sinks.add(sink); }

  public void removeSink(AudioTrackSink sink) { sinks.remove(sink); }

  public void deliver(java.nio.ByteBuffer data, int bitsPerSample, int sampleRate, int channels, int frames) {
    if (!enabled()) return;
    for (AudioTrackSink sink : sinks) {
      sink.onData(data, bitsPerSample, sampleRate, channels, frames, System.currentTimeMillis());
    }
  }
}
