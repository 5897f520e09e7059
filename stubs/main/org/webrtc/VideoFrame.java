// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import android.graphics.Matrix;
import java.nio.ByteBuffer;

public class VideoFrame {
  public interface Buffer {
    int getWidth();
    int getHeight();
    I420Buffer toI420();
    void retain();
    void release();
    Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);
  }

  public interface I420Buffer extends Buffer {
    ByteBuffer getDataY();
    ByteBuffer getDataU();
    ByteBuffer getDataV();
    int getStrideY();
    int getStrideU();
    int getStrideV();
  }

  public interface TextureBuffer extends Buffer {
    enum Type {
      OES(0x8D65), RGB(0x0DE1);

      private final int glTarget;

      Type(int glTarget) { this.glTarget = glTarget; }

      public int getGlTarget() { return glTarget; }
    }

    Type getType();
    int getTextureId();
    Matrix getTransformMatrix();
  }

  private final Buffer buffer;
  private final int rotation;
  private final long timestampNs;

  public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
    if (buffer == null) throw new IllegalArgumentException("buffer not allowed to be null");
    if (rotation % 90 != 0) throw new IllegalArgumentException("rotation must be a multiple of 90");
    this.buffer = buffer;
    this.rotation = rotation;
    this.timestampNs = timestampNs;
  }

  public Buffer getBuffer() { return buffer; }

  public int getRotation() { return rotation; }

  public long getTimestampNs() { return timestampNs; }

  public int getRotatedWidth() { return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight(); }

  public int getRotatedHeight() { return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth(); }

  public void retain() { buffer.retain(); }

  public void release() { buffer.release(); }
}
