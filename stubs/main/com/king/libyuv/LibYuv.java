// Stand-in for libyuv's Android binding (com.king.libyuv, native): I420 rotate and mirror done in Java.
package com.king.libyuv;

/** Compact I420 frames (Y plane, then U and V at half width and height). */
public class LibYuv {

  /** Rotates src (width x height) clockwise by degrees (0, 90, 180, 270) into dst. */
  public static void I420Rotate(byte[] src, int width, int height, byte[] dst, int degrees) {
    int cw = width / 2;
    int ch = height / 2;
    int ySize = width * height;
    int cSize = cw * ch;
    rotatePlane(src, 0, width, height, dst, 0, degrees);
    rotatePlane(src, ySize, cw, ch, dst, ySize, degrees);
    rotatePlane(src, ySize + cSize, cw, ch, dst, ySize + cSize, degrees);
  }

  /** Mirrors src (width x height) left to right into dst. */
  public static void I420Mirror(byte[] src, int width, int height, byte[] dst) {
    int cw = width / 2;
    int ch = height / 2;
    int ySize = width * height;
    int cSize = cw * ch;
    mirrorPlane(src, 0, width, height, dst, 0);
    mirrorPlane(src, ySize, cw, ch, dst, ySize);
    mirrorPlane(src, ySize + cSize, cw, ch, dst, ySize + cSize);
  }

  private static void rotatePlane(byte[] src, int so, int w, int h, byte[] dst, int d0, int degrees) {
    switch (((degrees % 360) + 360) % 360) {
      case 90:
        // dst is h wide, w high: dst(x', y') = src(y', h - 1 - x')
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) dst[d0 + x * h + (h - 1 - y)] = src[so + y * w + x];
        break;
      case 180:
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) dst[d0 + (h - 1 - y) * w + (w - 1 - x)] = src[so + y * w + x];
        break;
      case 270:
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) dst[d0 + (w - 1 - x) * h + y] = src[so + y * w + x];
        break;
      default:
        System.arraycopy(src, so, dst, d0, w * h);
    }
  }

  private static void mirrorPlane(byte[] src, int so, int w, int h, byte[] dst, int d0) {
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) dst[d0 + y * w + (w - 1 - x)] = src[so + y * w + x];
  }
}
