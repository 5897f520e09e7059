/*
 * Converts WebRTC frames to ARGB bitmaps in software and paints them centered on a canvas,
 * rotated, scaled to the view and optionally mirrored. update must run before draw: it stores the
 * latest bitmap, size and rotation, and draw reads them. reset clears the bitmap, the sizes and
 * the first-frame flag, so the next frame fires both events again. reset leaves lastRotation as it
 * is.
 */
package com.quick.voice.webrtc.custom

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import org.webrtc.RendererCommon
import org.webrtc.VideoFrame

/**
 * Draws VideoFrames on a Canvas (I420 to ARGB), keeping the scaling type and mirror, and reports
 * the first frame and size changes to the renderer events.
 */
internal class FrameDrawer(private val events: RendererCommon.RendererEvents?) {

    var scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT
    var mirror = false
    private var firstFrame = true
    private var lastWidth = 0
    private var lastHeight = 0
    private var lastRotation = 0
    private var bitmap: Bitmap? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun reset() {
        firstFrame = true
        lastWidth = 0
        lastHeight = 0
        bitmap = null
    }

    /** Converts the frame; returns false when the frame could not be read. */
    fun update(frame: VideoFrame): Boolean {
        val i420 = frame.buffer.toI420() ?: return false
        try {
            val w = i420.width
            val h = i420.height
            // Fires only on a change. For example, 640x480 at 90 followed by 640x480 at 0 fires
            // again because the rotation differs.
            if (w != lastWidth || h != lastHeight || frame.rotation != lastRotation) {
                lastWidth = w
                lastHeight = h
                lastRotation = frame.rotation
                events?.onFrameResolutionChanged(w, h, frame.rotation)
            }
            // One int per pixel, row-major with no padding, while the source planes are read
            // through their own strides, which may be wider than w.
            val pixels = IntArray(w * h)
            val y = i420.dataY
            val u = i420.dataU
            val v = i420.dataV
            for (row in 0 until h) {
                for (col in 0 until w) {
                    val yy = (y.get(row * i420.strideY + col).toInt() and 0xff) - 16
                    // Chroma planes are half size in both directions, so each U/V sample covers a
                    // 2x2 block; pixel row 3, col 5 reads chroma row 1, col 2.
                    val uu = (u.get((row / 2) * i420.strideU + col / 2).toInt() and 0xff) - 128
                    val vv = (v.get((row / 2) * i420.strideV + col / 2).toInt() and 0xff) - 128
                    // Limited-range conversion. Y=235 with U=V=128 gives yy=219, and
                    // 1.164*219=254.9, which truncates to 254 for r, g and b.
                    val r = (1.164f * yy + 1.596f * vv).toInt().coerceIn(0, 255)
                    val g = (1.164f * yy - 0.392f * uu - 0.813f * vv).toInt().coerceIn(0, 255)
                    val b = (1.164f * yy + 2.017f * uu).toInt().coerceIn(0, 255)
                    pixels[row * w + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
                }
            }
            // A new bitmap is made per frame and replaces the previous one.
            bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        } finally {
            // In finally so the I420 buffer is released even if conversion throws.
            i420.release()
        }
        // Reported only after a frame converted successfully.
        if (firstFrame) {
            firstFrame = false
            events?.onFirstFrameRendered()
        }
        return true
    }

    fun draw(canvas: Canvas, viewWidth: Int, viewHeight: Int) {
        val bmp = bitmap ?: return
        // A rotation of 90 or 270 swaps the sides used for fitting. A 640x480 bitmap at 90 is
        // fitted as 480x640.
        val rotated = lastRotation % 180 != 0
        val fw = if (rotated) bmp.height.toFloat() else bmp.width.toFloat()
        val fh = if (rotated) bmp.width.toFloat() else bmp.height.toFloat()
        // FILL takes the larger factor and covers the view; every other type fits inside it. For
        // 480x640 in 1080x1920: 1080/480=2.25 and 1920/640=3.0, so fit uses 2.25 and fill uses
        // 3.0.
        val scale = when (scalingType) {
            RendererCommon.ScalingType.SCALE_ASPECT_FILL -> maxOf(viewWidth / fw, viewHeight / fh)
            else -> minOf(viewWidth / fw, viewHeight / fh)
        }
        val m = Matrix()
        // The post calls apply in order: center the bitmap on the origin, rotate, scale (a
        // negative x scale mirrors), then move to the view center.
        m.postTranslate(-bmp.width / 2f, -bmp.height / 2f)
        m.postRotate(lastRotation.toFloat())
        m.postScale(if (mirror) -scale else scale, scale)
        m.postTranslate(viewWidth / 2f, viewHeight / 2f)
        // Black shows wherever a fitted bitmap leaves the view uncovered.
        canvas.drawColor(android.graphics.Color.BLACK)
        canvas.save()
        // Keeps fill-mode overflow inside the view bounds; save and restore undo the clip
        // afterwards.
        canvas.clipRect(RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat()))
        canvas.drawBitmap(bmp, m, paint)
        canvas.restore()
    }
}
