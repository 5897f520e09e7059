// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

/** Reads a texture back as I420; the stand-in device has no GPU, so the frame comes back black. */
public class YuvConverter {
  public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer textureBuffer) {
    JavaI420Buffer buffer = JavaI420Buffer.allocate(textureBuffer.getWidth(), textureBuffer.getHeight());
    java.nio.ByteBuffer u = buffer.getDataU();
    java.nio.ByteBuffer v = buffer.getDataV();
    while (u.hasRemaining()) u.put((byte) 128);
    while (v.hasRemaining()) v.put((byte) 128);
    return buffer;
  }

  public void release() {}
}
