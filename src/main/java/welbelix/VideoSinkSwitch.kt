/*
 * Relays video frames to a replaceable sink and an optional frame callback, dropping every frame
 * while disabled.
 */
package welbelix

import org.webrtc.VideoFrame
import org.webrtc.VideoSink

class VideoSinkSwitch : VideoSink {

    private var sink: VideoSink? = null
    private var frameCallback: ((videoFrame: VideoFrame) -> Unit)? = null
    private var enabled = true

    @Synchronized
    fun setSink(sink: VideoSink?) {
        this.sink = sink
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setFrameCallback(onFrame: (videoFrame: VideoFrame) -> Unit) {
        this.frameCallback = onFrame
    }

    /**
     * Holds the same lock as setSink and hasSink, so a sink swap waits for the frame in progress;
     * the callback sees each frame before the sink.
     */
    @Synchronized
    override fun onFrame(frame: VideoFrame) {
        if (this.enabled) {
            this.frameCallback?.invoke(frame)
            this.sink?.onFrame(frame)
        }
    }

    @Synchronized
    public fun hasSink(): Boolean {
        return this.sink != null
    }

}
