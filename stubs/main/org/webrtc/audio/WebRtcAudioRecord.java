// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc.audio;

import java.nio.ByteBuffer;

/**
 * The capture side of the audio device, in the patched form the app uses: audio is pushed in by
 * the app (writeToBuffer copies a chunk into the capture buffer, flushData delivers it) instead of
 * being read from the microphone. Delivered chunks go to the sink set with setDataSink.
 */
public class WebRtcAudioRecord {
  public interface DataSink {
    void onData(ByteBuffer data, int size, long captureTimeNs);
  }

  /** The device's capture format: 48 kHz, stereo, 16-bit, 10 ms frames (1920 bytes). */
  private static final int SAMPLE_RATE = 48000;
  private static final int CHANNELS = 2;

  private static WebRtcAudioRecord device;
  private static int senders;

  /**
   * The audio device starts recording when a connection starts sending audio, and stops when the
   * last such connection closes, as WebRTC's audio device module does. The app's patch is told
   * through CustomRtcHelper: it gets the record (audio is pushed into it) and the recording state.
   */
  public static synchronized void startSending() {
    if (senders++ > 0) return;
    device = new WebRtcAudioRecord(SAMPLE_RATE / 100 * CHANNELS * 2);
    CustomRtcHelper.INSTANCE.setRtcRecord(device);
    CustomRtcHelper.INSTANCE.onInitRecording(SAMPLE_RATE, CHANNELS);
    device.setRecording(true);
    CustomRtcHelper.INSTANCE.onStartRecording();
  }

  public static synchronized void stopSending() {
    if (senders == 0 || --senders > 0) return;
    device.setRecording(false);
    CustomRtcHelper.INSTANCE.onStopRecording();
    CustomRtcHelper.INSTANCE.setRtcRecord(null);
    device = null;
  }

  private final ByteBuffer byteBuffer;
  private DataSink sink;
  private volatile boolean recording;

  public WebRtcAudioRecord(int bufferSize) { byteBuffer = ByteBuffer.allocateDirect(bufferSize); }

  public void setDataSink(DataSink sink) { this.sink = sink; }

  public void setRecording(boolean recording) { this.recording = recording; }

  public boolean isRecording() { return recording; }

  /** Copies bytes (at most the buffer's capacity) into the capture buffer and returns it. */
  public ByteBuffer writeToBuffer(byte[] bytes) {
    byteBuffer.clear();
    byteBuffer.put(bytes, 0, Math.min(bytes.length, byteBuffer.capacity()));
    return byteBuffer;
  }

  /** Delivers size bytes of the capture buffer; false while not recording. */
  public boolean flushData(int size, long captureTimeNs) {
    if (!recording) return false;
    DataSink s = sink;
    if (s != null) {
      ByteBuffer data = byteBuffer.duplicate();
      data.position(0);
      data.limit(Math.min(size, byteBuffer.capacity()));
      s.onData(data.slice(), size, captureTimeNs);
    }
    return true;
  }
}
