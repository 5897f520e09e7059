// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

/** EGL of the stand-in device: a context object to hand around; no GPU work is done. */
public interface EglBase {
  interface Context {
    long getNativeEglContext();
  }

  int[] CONFIG_PLAIN = new int[0];

  static EglBase create() { return new Impl(null); }

  static EglBase create(Context sharedContext) { return new Impl(sharedContext); }

  static EglBase create(Context sharedContext, int[] configAttributes) { return new Impl(sharedContext); }

  Context getEglBaseContext();

  void createDummyPbufferSurface();

  void makeCurrent();

  void release();

  final class Impl implements EglBase {
    private final Context context;

    Impl(Context shared) { context = shared != null ? shared : () -> 1L; }

    @Override public Context getEglBaseContext() { return context; }

    @Override public void createDummyPbufferSurface() {}

    @Override public void makeCurrent() {}

    @Override public void release() {}
  }
}
