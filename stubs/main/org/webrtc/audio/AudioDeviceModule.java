// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc.audio;

public interface AudioDeviceModule {
  long getNativeAudioDeviceModulePointer();

  void release();

  void setSpeakerMute(boolean mute);

  void setMicrophoneMute(boolean mute);

  default boolean setNoiseSuppressorEnabled(boolean enabled) { return false; }
}
