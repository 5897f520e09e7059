/*
 * Turns capture updates into WebRTC VideoFrames and hands them to the registered callback, but
 * only when the process mode is not ReadOnly. A frame given to wrapFrame is stored in one shared
 * WrappedVideoFrame. The texture overload later borrows that stored frame's transform matrix, I420
 * handler and YUV converter to build a new buffer around the caller's texture id. The byte-array
 * overload builds a frame from raw I420 bytes through FrameConverter and releases it once the
 * callback returns, so a callback that keeps that frame must retain it. setFrameCallback and
 * wrapFrame have to run before texture updates, or nothing is emitted.
 */
package bralavik

import com.quick.base.api.TextureType
import com.quick.voice.api.IVideoFrame
import com.quick.voice.api.IVideoFrameObserver
import com.quick.voice.api.StreamType
import com.quick.voice.api.VideoFrameProcessMode
import com.quick.voice.api.VideoFrameProcessor
import org.webrtc.TextureBufferImpl
import org.webrtc.VideoFrame
import voice_s.FrameConverter

/**
 * 帧处理器实现（根据配置选择处理方式）
 */
class VideoFrameProcessorImpl(
    private val streamType: StreamType
) : VideoFrameProcessor {

    /**
     * Starts as ReadOnly, so both update overloads do nothing until setProcessMode switches the
     * mode.
     */
    private var processMode: VideoFrameProcessMode = VideoFrameProcessMode.ReadOnly

    /**
     * One wrapper is reused for every frame, so an IVideoFrame returned earlier by wrapFrame
     * always shows the most recently wrapped frame.
     */
    private val wrappedFrame = WrappedVideoFrame(streamType)

    private var frameObserver: IVideoFrameObserver? = null

    private var frameCallback: ((VideoFrame) -> Unit)? = null

    override fun updateCaptureVideoFrame(
        textureType: TextureType,
        textureId: Int,
        width: Int,
        height: Int,
        orientation: Int,
        timestampNS: Long
    ) {
        if (processMode == VideoFrameProcessMode.ReadOnly) {
            // 只读
        } else {
            // 修改模式
            val inFrame = wrappedFrame.getFrame()
            val inFrameBuffer = inFrame?.buffer
            // Covers both a missing stored frame and a non-texture one; either way there is no
            // matrix or converter to borrow, so the update is dropped.
            if (inFrameBuffer !is TextureBufferImpl) {
                return
            }
            // Only OES maps to OES; every other texture type is treated as RGB.
            val bufferType: VideoFrame.TextureBuffer.Type = when (textureType) {
                TextureType.OES -> VideoFrame.TextureBuffer.Type.OES
                else -> VideoFrame.TextureBuffer.Type.RGB
            }
            // Size and texture id come from the caller, while the transform matrix, I420 handler
            // and YUV converter come from the stored input frame.
            val buffer = TextureBufferImpl(
                width, height,
                bufferType,
                textureId,
                inFrameBuffer.transformMatrix,
                inFrameBuffer.toI420Handler,
                inFrameBuffer.yuvConverter,
                null
            )
            val videoFrame = VideoFrame(buffer, orientation, timestampNS)

            // 将修改后的帧交给回调
            frameCallback?.invoke(videoFrame)
        }
    }

    override fun updateCaptureVideoFrame(
        i420: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        timestampNS: Long
    ) {
        if (processMode == VideoFrameProcessMode.ReadOnly) {
            return
        }
        val videoFrame = FrameConverter.generate(
            i420, width, height, orientation, timestampNS
        )
        frameCallback?.invoke(videoFrame)
        // Release happens right after the callback, so the callback must retain the frame if it
        // keeps it.
        videoFrame.release()
    }

    /**
     * Must be called before the texture overload of updateCaptureVideoFrame, because that overload
     * reads the frame stored here.
     */
    fun wrapFrame(videoFrame: VideoFrame): IVideoFrame {
        wrappedFrame.setFrame(videoFrame)
        return wrappedFrame
    }

    fun setProcessMode(mode: VideoFrameProcessMode) {
        this.processMode = mode
    }

    fun setFrameObserver(observer: IVideoFrameObserver?) {
        frameObserver = observer
    }

    fun setFrameCallback(callback: (VideoFrame) -> Unit) {
        this.frameCallback = callback
    }

    fun getProcessMode(): VideoFrameProcessMode = processMode

    fun getStreamType(): StreamType = streamType

    fun getFrameObserver(): IVideoFrameObserver? = frameObserver
}
