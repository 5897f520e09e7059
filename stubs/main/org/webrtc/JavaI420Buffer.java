// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** An I420 frame in Java byte buffers (plane Y, then U and V at half size). */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
  private final int width;
  private final int height;
  private final ByteBuffer dataY;
  private final ByteBuffer dataU;
  private final ByteBuffer dataV;
  private final int strideY;
  private final int strideU;
  private final int strideV;
  private final Runnable releaseCallback;
  private final AtomicInteger refCount = new AtomicInteger(1);

  private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
      ByteBuffer dataV, int strideV, Runnable releaseCallback) {
    this.width = width;
    this.height = height;
    this.dataY = dataY;
    this.dataU = dataU;
    this.dataV = dataV;
    this.strideY = strideY;
    this.strideU = strideU;
    this.strideV = strideV;
    this.releaseCallback = releaseCallback;
  }

  public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
      ByteBuffer dataV, int strideV, Runnable releaseCallback) {
    // WebRTC's wrap throws IllegalArgumentException for null or non-direct plane buffers or ones
    // too small for their stride and height; this stub only slices them.
    return new JavaI420Buffer(width, height, dataY.slice(), strideY, dataU.slice(), strideU, dataV.slice(), strideV, releaseCallback);
  }

  public static JavaI420Buffer allocate(int width, int height) {
    int chromaWidth = (width + 1) / 2;
    int chromaHeight = (height + 1) / 2;
    ByteBuffer y = ByteBuffer.allocateDirect(width * height);
    ByteBuffer u = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
    ByteBuffer v = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
    return new JavaI420Buffer(width, height, y, width, u, chromaWidth, v, chromaWidth, null);
  }

  @Override public int getWidth() { return width; }

  @Override public int getHeight() { return height; }

  @Override public ByteBuffer getDataY() { return dataY.slice(); }

  @Override public ByteBuffer getDataU() { return dataU.slice(); }

  @Override public ByteBuffer getDataV() { return dataV.slice(); }

  @Override public int getStrideY() { return strideY; }

  @Override public int getStrideU() { return strideU; }

  @Override public int getStrideV() { return strideV; }

  @Override public VideoFrame.I420Buffer toI420() {
    retain();
    return this;
  }

  @Override public void retain() { refCount.incrementAndGet(); }

  @Override public void release() {
    if (refCount.decrementAndGet() == 0 && releaseCallback != null) releaseCallback.run();
  }

  /** Crops, then scales by nearest neighbour. */
  @Override public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
    JavaI420Buffer out = allocate(scaleWidth, scaleHeight);
    scalePlane(dataY, strideY, cropX, cropY, cropWidth, cropHeight, out.dataY, out.strideY, scaleWidth, scaleHeight);
    int cw = (scaleWidth + 1) / 2;
    int ch = (scaleHeight + 1) / 2;
    scalePlane(dataU, strideU, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataU, out.strideU, cw, ch);
    scalePlane(dataV, strideV, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataV, out.strideV, cw, ch);
    return out;
  }

  private static void scalePlane(ByteBuffer src, int srcStride, int x0, int y0, int w, int h, ByteBuffer dst, int dstStride, int dw, int dh) {
    for (int y = 0; y < dh; y++) {
      int sy = y0 + (h <= 1 ? 0 : y * h / dh);
      for (int x = 0; x < dw; x++) {
        int sx = x0 + (w <= 1 ? 0 : x * w / dw);
        dst.put(y * dstStride + x, src.get(sy * srcStride + sx));
      }
    }
  }
}
