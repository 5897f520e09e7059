/*
 * Acts as the WebRTC VideoProcessor between a capturer and two sinks. The overload that takes
 * adaptation parameters may crop to the configured aspect ratio before passing frames on.
 * onFrameCaptured routes each frame through the optional frame observer and, for camera streams,
 * the mirroring step, ending in deliverFrame. deliverFrame splits frames between previewSink and
 * outputSink using RoomSession state, and setSink registers FrameMirror and frame processor
 * callbacks that feed their frames back into deliverFrame.
 */
package welbelix

import android.os.Handler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.StreamType
import com.quick.voice.api.VideoAspectRatio
import com.quick.voice.api.VideoFrameProcessMode
import com.quick.voice.webrtc.common.ViewRenderer
import org.webrtc.VideoFrame
import org.webrtc.VideoProcessor
import org.webrtc.VideoSink
import bralavik.VideoFrameProcessorImpl
import ixlalin.RoomSession
import voice_o.FrameMirror
import lordalio.VideoParam
import voice_s.FrameAdapter
import voice_s.FrameConverter

/**
 * 视频捕获处理器，处理来自不同视频源的帧数据，并根据配置进行后处理和分发。
 *
 * @property streamType 流类型（摄像头、屏幕等）
 * @property videoParams 视频参数配置
 * @property captureHandler 捕获线程的 Handler
 * @property viewRenderer 视频渲染器
 * @property frameProcessor 帧处理器实现
 */
class VideoCaptureProcessor(
    val streamType: StreamType,
    private val videoParams: VideoParam,
    val captureHandler: Handler,
    val viewRenderer: ViewRenderer,
    private val frameProcessor: VideoFrameProcessorImpl
) : VideoProcessor {

    /**
     * 判断当前流是否为摄像头流
     */
    private val isCamera = streamType == StreamType.Camera

    /**
     * 获取与当前流类型关联的 FakeCapturer 实例
     */
    private val capturer = FakeCapturer.getOrCreateCapturer(streamType)

    /**
     * 接收处理后帧的最终输出接收器
     */
    private var outputSink: VideoSink? = null

    /**
     * 用于帧处理的预览接收器
     */
    private var previewSink: VideoSink? = null

    /**
     * FPS 计算用的帧计数器和时间戳
     */
    private var frameCount = 0
    private var lastFpsTime: Long = 0

    /**
     * 处理捕获的视频帧
     */
    override fun onFrameCaptured(frame: VideoFrame) {
        // Any exception is logged and the frame is dropped for this call.
        try {
            // 如果捕获器的 handler 不在当前线程上，则只按预览帧交付
            if (isCapturerOnOtherThread()) {
                // Passing true as isAlreadyDelivered makes deliverFrame send the frame only to
                // previewSink, and only when preview is enabled; outputSink does not get it.
                deliverFrame(frame, true, false)
                return
            }

            // 如果注册了帧观察者，先回调给观察者；读写模式下由观察者接管后续处理
            if (hasFrameObserver()) {
                frameProcessor.getFrameObserver()?.onCaptureVideoFrame(
                    frameProcessor, frameProcessor.wrapFrame(frame)
                )
                if (isReadWriteMode()) {
                    // In ReadWrite mode the frame stops here; frames the processor emits later
                    // reach deliverFrame through the callback registered in setSink.
                    return
                }
            }

            // 如果不是摄像头流，直接交付处理后的帧
            if (!isCamera) {
                deliverFrame(frame, false, false)
                return
            }
            // 是否已经镜像
            val isAlreadyMirrored = FrameMirror.instance.isMirrored()

            // 检查是否为源镜像
            val isSourceMirror = viewRenderer.isSourceMirror()
            FrameConverter.processFrame(
                frame, isAlreadyMirrored, isSourceMirror,
                false
            ) { processedFrame ->
                // 如果不是镜像帧，直接发送
                if (!isAlreadyMirrored) {
                    deliverFrame(processedFrame, false, false)
                } else {
                    // When mirroring is active and shouldPassThrough returns true, the frame is
                    // dropped here; mirrored frames can still arrive through the FrameMirror
                    // callback set in setSink.
                    if (FrameMirror.instance.shouldPassThrough(processedFrame)) return@processFrame
                    deliverFrame(processedFrame, false, false)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * 判断捕获器的 handler 是否在分离线程上
     */
    private fun isCapturerOnOtherThread(): Boolean {
        return capturer.isHandlerOffThread()
    }

    /**
     * 检查捕获器是否在分离线程上运行（isCapturerOnOtherThread 的别名）
     */
    fun isCaptureOnOtherThread() = isCapturerOnOtherThread()

    /**
     * 检查是否注册了帧观察者
     */
    private fun hasFrameObserver() = frameProcessor.getFrameObserver() != null

    /**
     * 检查当前是否处于读写模式
     */
    private fun isReadWriteMode() = frameProcessor.getProcessMode() == VideoFrameProcessMode.ReadWrite

    /**
     * 设置预览接收器，并为摄像头流附加镜像监听器
     */
    override fun setSink(sink: VideoSink?) {
        this@VideoCaptureProcessor.previewSink = sink

        if (isCamera) {
            // Each call registers the callbacks again; only camera processors hook into
            // FrameMirror, whose frames are delivered with isDupFrame set to true.
            FrameMirror.instance.setFrameCallback { frame ->
                deliverFrame(frame, false, true)
            }
        }

        frameProcessor.setFrameCallback { frame ->
            deliverFrame(frame, false, false)
        }
    }

    /**
     * 处理带有纵横比校正的捕获帧
     */
    override fun onFrameCaptured(
        frame: VideoFrame, parameters: VideoProcessor.FrameAdaptationParameters
    ) {
        val aspectRatio = videoParams.aspectRatio
        if (aspectRatio == VideoAspectRatio.Default) {
            super.onFrameCaptured(frame, parameters)
            return
        }

        var croppedWidth = parameters.cropWidth
        var croppedHeight = parameters.cropHeight
        val originalRatio = croppedWidth.toFloat() / croppedHeight

        // 计算目标纵横比
        val targetRatio = if (aspectRatio.width != 0 && aspectRatio.height != 0) {
            aspectRatio.width.toFloat() / aspectRatio.height
        } else {
            // A zero width or height yields 0, which fails the 0.3 to 3 range check below, so the
            // frame is passed on uncropped.
            0f
        }

        // 如果存在纵横比不匹配和非极端比例，则进行裁剪
        if (targetRatio >= 0.3f && targetRatio <= 3f && targetRatio != originalRatio) {
            // 根据是否为竖屏选择对齐方式
            val alignment = if (targetRatio < 1f) 16 else 2
            // For a 1280x720 crop and a 9:16 target, targetRatio 0.5625 is below the original
            // 1.78, so the width branch runs: 720 times 0.5625 is 405, aligned down to 16 gives
            // 400, and offsetX is (1280 - 400) / 2 = 440 with offsetY 0.
            if (targetRatio > originalRatio) {
                croppedHeight = croppedWidth.toFloat().div(targetRatio).toInt().let {
                    // Subtracting the remainder rounds down to a multiple of the alignment: 16 for
                    // portrait targets and 2 otherwise.
                    it - it % alignment
                }
            } else {
                croppedWidth = croppedHeight.toFloat().times(targetRatio).toInt().let {
                    it - it % alignment
                }
            }

            // 计算裁剪后的居中位置
            val offsetX = (parameters.cropWidth - croppedWidth) / 2
            val offsetY = (parameters.cropHeight - croppedHeight) / 2

            // 应用调整参数并通知下游处理器，目标尺寸与裁剪尺寸相同
            super.onFrameCaptured(
                frame, FrameAdapter.withParameters(
                    parameters,
                    offsetX, offsetY,
                    croppedWidth, croppedHeight,
                    croppedWidth, croppedHeight
                )
            )
            return
        }

        // 如果未满足裁剪条件，则使用默认帧处理
        super.onFrameCaptured(frame, parameters)
    }

    /**
     * 设置输出接收器，接收经过处理后的最终帧
     */
    fun setOutputSink(sink: VideoSink?) {
        this@VideoCaptureProcessor.outputSink = sink
    }

    /**
     * 交付处理后的帧给预览和输出接收器，根据发布状态决定是否发送
     */
    private fun deliverFrame(frame: VideoFrame, isAlreadyDelivered: Boolean, isDupFrame: Boolean) {
        // With isAlreadyDelivered false, the frame always reaches outputSink, and also reaches
        // previewSink when publishing, auto reconnect and preview are all on. With
        // isAlreadyDelivered true, it reaches only previewSink, and only when preview is enabled.
        if (shouldSendFrame(isAlreadyDelivered)) {
            if (RoomSession.instance.isPreviewEnabled()) {
                previewSink?.onFrame(frame)
            }
            outputSink?.onFrame(frame)
        } else if (isAlreadyDelivered) {
            if (RoomSession.instance.isPreviewEnabled()) {
                previewSink?.onFrame(frame)
            }
        } else {
            outputSink?.onFrame(frame)
        }
    }

    /**
     * 判断当前状态下是否需要发送帧
     */
    private fun shouldSendFrame(isAlreadyDelivered: Boolean): Boolean {
        return RoomSession.instance.isPublishing() &&
                RoomSession.instance.isAutoReconnect() &&
                !isAlreadyDelivered
    }

    /**
     * 包装 VideoProcessor 中定义的虚拟回调函数（无需操作）
     */
    override fun onCapturerStarted(success: Boolean) {}
    override fun onCapturerStopped() {}

    /**
     * 计算并记录 FPS（每秒帧数）
     */
    private fun computeFps() {
        frameCount++
        val now = System.currentTimeMillis()
        val elapsed = now - lastFpsTime
        if (elapsed > 1000) {
            // elapsed / 1000 is integer division, so 1500 ms with 30 frames logs 30, while 2500 ms
            // with 30 frames logs 60; since lastFpsTime starts at 0, the first call always logs
            // and resets.
            LogUtil.d("computeFps --> fps: ${((elapsed / 1000) * frameCount)}")
            frameCount = 0
            lastFpsTime = now
        }
    }
}
