/*
 * Draws WebRTC video frames onto the SurfaceView's canvas through a FrameDrawer. The holder
 * callbacks set surfaceReady, and onFrame locks the canvas only while the surface exists and the
 * view is not released. Frames that arrive before that still reach the drawer's update.
 */
package com.quick.voice.webrtc.custom

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.webrtc.RendererCommon
import org.webrtc.VideoFrame

/** A SurfaceView that shows the frames handed to onFrame once its surface exists. */
class CustomSurfaceView(
    context: Context,
    events: RendererCommon.RendererEvents?,
) : SurfaceView(context), SurfaceHolder.Callback {

    private val drawer = FrameDrawer(events)

    @Volatile
    private var surfaceReady = false

    @Volatile
    private var released = false

    init {
        holder.addCallback(this)
    }

    fun isReady(): Boolean = !released

    fun setScalingType(matchOrientation: RendererCommon.ScalingType, mismatchOrientation: RendererCommon.ScalingType) {
        drawer.scalingType = matchOrientation
    }

    fun setMirror(mirror: Boolean) {
        drawer.mirror = mirror
    }

    fun onFrame(frame: VideoFrame) {
        if (released || !drawer.update(frame) || !surfaceReady) return
        // lockCanvas can throw, or return null while the surface is invalid; either way the frame
        // is dropped.
        val canvas = runCatching { holder.lockCanvas() }.getOrNull() ?: return
        try {
            drawer.draw(canvas, width, height)
        } finally {
            // Posting in finally unlocks the surface even if drawing throws; a surface left locked
            // would make later lockCanvas calls fail.
            holder.unlockCanvasAndPost(canvas)
        }
    }

    fun releaseRenderer() {
        // released is set before reset, so frames arriving from another thread stop reaching the
        // drawer.
        released = true
        drawer.reset()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }
}
