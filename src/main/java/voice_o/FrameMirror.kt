/*
 * Holds a mirrored flag and an optional frame callback. shouldPassThrough checks only the
 * callback, not the flag. When a callback is set, it hands the frame over and returns true, so the
 * caller must not send that frame itself.
 */
package voice_o

import org.webrtc.VideoFrame

/**
 * 摄像头帧镜像：开启镜像后，处理过的帧交给镜像回调发出，而不是由捕获处理器直接发送。
 */
class FrameMirror private constructor() {

    companion object {
        val instance = FrameMirror()
    }

    @Volatile
    var mirrored = false

    @Volatile
    private var frameCallback: ((VideoFrame) -> Unit)? = null

    fun isMirrored(): Boolean = mirrored

    fun setFrameCallback(callback: (VideoFrame) -> Unit) {
        frameCallback = callback
    }

    /**
     * 有镜像回调时帧由回调发出，返回 true（调用方不再发送）；否则返回 false。
     */
    fun shouldPassThrough(frame: VideoFrame): Boolean {
        val callback = frameCallback ?: return false
        callback(frame)
        return true
    }
}
