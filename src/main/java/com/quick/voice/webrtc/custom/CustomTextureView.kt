/*
 * Draws WebRTC video frames onto this view's surface in software. onFrame passes each frame to a
 * FrameDrawer, which turns it into a bitmap, then locks the view's canvas and has the drawer paint
 * it. Scaling and mirror settings live on the drawer and apply at the next draw. After
 * releaseRenderer, frames are ignored and the drawer drops its bitmap and sizes.
 */
package com.quick.voice.webrtc.custom

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.TextureView
import org.webrtc.RendererCommon
import org.webrtc.VideoFrame

/** A TextureView that shows the frames handed to onFrame once its surface texture exists. */
class CustomTextureView(
    context: Context,
    events: RendererCommon.RendererEvents?,
) : TextureView(context), TextureView.SurfaceTextureListener {

    private val drawer = FrameDrawer(events)

    /**
     * Written by releaseRenderer and read by onFrame; volatile so a write on one thread is seen on
     * another. Nothing here sets it back to false.
     */
    @Volatile
    private var released = false

    init {
        surfaceTextureListener = this
    }

    fun isReady(): Boolean = !released

    fun setScalingType(matchOrientation: RendererCommon.ScalingType, mismatchOrientation: RendererCommon.ScalingType) {
        drawer.scalingType = matchOrientation
    }

    fun setMirror(mirror: Boolean) {
        drawer.mirror = mirror
    }

    fun onFrame(frame: VideoFrame) {
        // update runs before the availability check, so resolution and first-frame events still
        // fire while no surface exists.
        if (released || !drawer.update(frame) || !isAvailable) return
        // A lock failure, whether an exception or null, drops only this frame.
        val canvas = runCatching { lockCanvas() }.getOrNull() ?: return
        try {
            drawer.draw(canvas, width, height)
        } finally {
            // Posting in finally releases the canvas lock even when draw throws.
            unlockCanvasAndPost(canvas)
        }
    }

    fun releaseRenderer() {
        released = true
        drawer.reset()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
