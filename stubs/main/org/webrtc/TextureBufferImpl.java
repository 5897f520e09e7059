// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import android.graphics.Matrix;
import android.os.Handler;
import java.util.concurrent.atomic.AtomicInteger;

public class TextureBufferImpl implements VideoFrame.TextureBuffer {
  private final int width;
  private final int height;
  private final Type type;
  private final int id;
  private final Matrix transformMatrix;
  private final Handler toI420Handler;
  private final YuvConverter yuvConverter;
  private final Runnable releaseCallback;
  private final AtomicInteger refCount = new AtomicInteger(1);

  public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Handler toI420Handler,
      YuvConverter yuvConverter, Runnable releaseCallback) {
    this.width = width;
    this.height = height;
    this.type = type;
    this.id = id;
    this.transformMatrix = transformMatrix;
    this.toI420Handler = toI420Handler;
    this.yuvConverter = yuvConverter;
    this.releaseCallback = releaseCallback;
  }

  @Override public Type getType() { return type; }

  @Override public int getTextureId() { return id; }

  @Override public Matrix getTransformMatrix() { return transformMatrix; }

  @Override public int getWidth() { return width; }

  @Override public int getHeight() { return height; }

  public Handler getToI420Handler() { return toI420Handler; }

  public YuvConverter getYuvConverter() { return yuvConverter; }

  /**
   * Converts on the calling thread, ignoring toI420Handler, and makes a YuvConverter when none was
   * given; WebRTC runs the conversion on toI420Handler's thread.
   */
  @Override public VideoFrame.I420Buffer toI420() {
    return (yuvConverter != null ? yuvConverter : new YuvConverter()).convert(this);
  }

  @Override public void retain() { refCount.incrementAndGet(); }

  @Override public void release() {
    if (refCount.decrementAndGet() == 0 && releaseCallback != null) releaseCallback.run();
  }

  @Override public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
    Matrix m = new Matrix(transformMatrix);
    // Offsets by cropY from the top, while WebRTC measures the vertical crop from the texture's
    // bottom, as height minus (cropY plus cropHeight).
    m.preTranslate(cropX / (float) width, cropY / (float) height);
    m.preScale(cropWidth / (float) width, cropHeight / (float) height);
    retain();
    return new TextureBufferImpl(scaleWidth, scaleHeight, type, id, m, toI420Handler, yuvConverter, this::release);
  }

  /** A buffer of the same texture with transformMatrix applied after this one's. */
  public TextureBufferImpl applyTransformMatrix(Matrix transformMatrix, int newWidth, int newHeight) {
    Matrix m = new Matrix(this.transformMatrix);
    m.preConcat(transformMatrix);
    retain();
    return new TextureBufferImpl(newWidth, newHeight, type, id, m, toI420Handler, yuvConverter, this::release);
  }
}
