/*
 * Keeps one manager per local video stream type, created on first request and shared from a
 * concurrent map. Each manager owns a frame processor for the external frame observer, a paused
 * flag and the front/back lens choice. startCapture builds a capture processor on a new handler
 * thread. That processor feeds frames to the preview and, when a track is given, to the track, and
 * the fake capturer for the stream type is started. stopCapture releases the capturer and quits
 * the thread. switchCamera only updates the lens flag and the preview mirror.
 */
package voice_video

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.HandlerThread
import bralavik.VideoFrameProcessorImpl
import com.quick.base.helper.EngineHelper
import com.quick.voice.api.IVideoFrameObserver
import com.quick.voice.api.StreamType
import com.quick.voice.api.VideoFrameProcessMode
import com.quick.voice.model.toVideoParam
import com.quick.voice.webrtc.common.ViewRenderer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack
import welbelix.FakeCapturer
import welbelix.VideoCaptureProcessor
import java.util.concurrent.ConcurrentHashMap

/**
 * 本地视频流（摄像头、屏幕），按流类型各一个：捕获器、帧处理器（外部帧观察者）、暂停状态，
 * 以及摄像头当前使用的前/后置镜头。
 */
class VideoStreamManager private constructor(val streamType: StreamType) {

    companion object {
        /**
         * Keyed by stream type, so every caller asking for the same type shares one processor,
         * thread and set of flags.
         */
        private val streams = ConcurrentHashMap<StreamType, VideoStreamManager>()

        fun getStream(streamType: StreamType): VideoStreamManager =
            streams.getOrPut(streamType) { VideoStreamManager(streamType) }
    }

    private val frameProcessor = VideoFrameProcessorImpl(streamType)
    private var processor: VideoCaptureProcessor? = null
    /**
     * Set and cleared together with processor, under the object lock, by startCapture and
     * stopCapture.
     */
    private var thread: HandlerThread? = null

    @Volatile
    private var paused = false

    @Volatile
    private var frontCamera = true

    fun isPaused(): Boolean = paused

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setVideoFrameObserver(processMode: VideoFrameProcessMode, observer: IVideoFrameObserver?) {
        frameProcessor.setProcessMode(processMode)
        frameProcessor.setFrameObserver(observer)
    }

    private fun cameraManager(): CameraManager =
        EngineHelper.getInstance().context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /** 设备上的摄像头 id */
    val cameraIds: List<String>
        get() = runCatching { cameraManager().cameraIdList.toList() }.getOrDefault(emptyList())

    fun isFrontCamera(): Boolean = frontCamera

    /**
     * 切换到指定摄像头；id 为空时在前后置间切换（少于两个摄像头时不变）。
     */
    fun switchCamera(cameraId: String) {
        // For example, with two cameras and frontCamera true, switchCamera("") sets it to false. A
        // non-empty id asks for the lens facing of that camera instead.
        frontCamera = when {
            cameraId.isNotEmpty() -> isFrontLens(cameraId)
            cameraIds.size >= 2 -> !frontCamera
            else -> frontCamera
        }
        // Only the mirror of the running preview changes; the capturer is not restarted.
        processor?.viewRenderer?.setSourceMirror(frontCamera)
    }

    /**
     * If the camera characteristics can't be read, id "1" counts as front and any other id as
     * back.
     */
    private fun isFrontLens(cameraId: String): Boolean = runCatching {
        cameraManager().getCameraCharacteristics(cameraId)
            .get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
    }.getOrDefault(cameraId == "1")

    /**
     * 开始捕获：帧经捕获处理器送到预览（renderer）和本地轨道。
     */
    @Synchronized
    fun startCapture(track: VideoTrack?, renderer: ViewRenderer) {
        // Stopping first means a repeated start replaces the previous thread and capturer.
        stopCapture()
        val param = streamType.toVideoParam()
        val handlerThread = HandlerThread("Capture-$streamType").apply { start() }
        thread = handlerThread
        val handler = Handler(handlerThread.looper)
        val capture = VideoCaptureProcessor(streamType, param, handler, renderer, frameProcessor)
        capture.setSink(renderer as? VideoSink)
        // With a null track, the output sink is null and frames go only to the renderer sink.
        capture.setOutputSink(track?.let { videoTrack -> VideoSink { videoTrack.deliver(it) } })
        if (streamType == StreamType.Camera) {
            renderer.setSourceMirror(frontCamera)
        }
        processor = capture
        // The capturer gets the same handler as the capture processor, plus the width and height
        // from the stream type's video parameters.
        FakeCapturer.getOrCreateCapturer(streamType).apply {
            initialize(this@VideoStreamManager, capture, handler, param.width, param.height, 0)
            startCapture()
        }
    }

    @Synchronized
    fun stopCapture() {
        // Returns at once when nothing was started, so repeated calls do nothing further.
        processor ?: return
        processor = null
        FakeCapturer.releaseCapturer(streamType)
        thread?.quitSafely()
        thread = null
    }
}
