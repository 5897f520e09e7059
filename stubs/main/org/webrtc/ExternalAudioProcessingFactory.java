// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

/** Hands the captured audio to an app-side AudioProcessing before it is sent. */
public class ExternalAudioProcessingFactory {
  public interface AudioProcessing {
    void initialize(int sampleRateHz, int numChannels);
    void reset(int newRate);
    void process(int numBands, int numFrames, java.nio.ByteBuffer buffer);
  }

  private AudioProcessing capturePostProcessing;
  private AudioProcessing renderPreProcessing;

  public ExternalAudioProcessingFactory() {}

  public void setCapturePostProcessing(AudioProcessing processing) { capturePostProcessing = processing; }

  public void setRenderPreProcessing(AudioProcessing processing) { renderPreProcessing = processing; }

  public AudioProcessing getCapturePostProcessing() { return capturePostProcessing; }

  public void setBypassFlagForCapturePost(boolean bypass) {}

  public void setBypassFlagForRenderPre(boolean bypass) {}
}
