/*
 * Feeds a CapturerObserver with synthetic near-black I420 frames. initialize stores the observer,
 * handler, stream manager and size, and pre-fills one buffer per colour. After that, startCapture
 * or startIdleCapture has FrameTicker run sinkRunnable, and each run sends one of those buffers as
 * a new VideoFrame. stopCapture releases the buffers and drops every reference, so initialize must
 * run again before frames flow. The companion keeps at most one instance per StreamType, shared
 * with VideoCaptureProcessor.
 */
package welbelix

import android.os.Handler
import com.quick.voice.api.StreamType
import org.webrtc.CapturerObserver
import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame
import ixlalin.RoomSession
import voice_video.VideoStreamManager
import voice_s.FrameTicker
import java.nio.ByteBuffer
import kotlin.random.Random

/**
 * 假捕获器 FakeCapturer，用来推送占位帧数据
 * @param streamType 流类型
 */
class FakeCapturer private constructor(val streamType: StreamType) {
    /**
     * 宽
     */
    private var width = 0

    /**
     * 高
     */
    private var height = 0

    /**
     * 是否仍在捕获
     */
    @Volatile
    private var isCapturing = false

    /**
     * 旋转角度
     */
    private var rotation = 0

    /**
     * 捕获线程的 Handler
     */
    private var handler: Handler? = null

    /**
     * 接收捕获帧的观察者
     */
    private var observer: CapturerObserver? = null

    /**
     * 视频流管理器，用于判断是否暂停等状态
     */
    private var captureApi: VideoStreamManager? = null

    /**
     * 捕获帧的任务，忽略执行中的异常
     */
    private val sinkRunnable = Runnable {
        // Exceptions from safeSink are caught and dropped here, so a failed tick simply sends no
        // frame.
        runCatching { safeSink() }
    }

    /**
     * JavaI420Buffer 缓冲区列表，用于存放缓冲
     */
    private val i420Buffers = mutableListOf<JavaI420Buffer>()

    /**
     * 颜色数组，均为接近黑色的 RGB 值：[0, 0, 0]、[2, 2, 2]、[4, 4, 4]
     */
    private val colorArray = arrayOf(
        convertRgbToYuv(0, 0, 0), // 黑色
        convertRgbToYuv(2, 2, 2), // 近黑色
        convertRgbToYuv(4, 4, 4), // 近黑色
    )

    /**
     * 初始化
     * @param captureApi 视频流管理器 VideoStreamManager
     * @param observer 帧观察者，会通过它把帧数据传推送出去
     * @param handler 捕获帧任务线程的 handler
     * @param width 捕获帧的宽
     * @param height 捕获帧的高
     * @param rotation 捕获帧的角度
     */
    fun initialize(
        captureApi: VideoStreamManager,
        observer: CapturerObserver,
        handler: Handler,
        width: Int,
        height: Int,
        rotation: Int
    ) {
        this.captureApi = captureApi
        this.observer = observer
        this.handler = handler
        this.width = width
        this.height = height
        this.rotation = rotation

        // 预先生成要返回的帧
        for (color in colorArray) {
            val i420Buffer = JavaI420Buffer.allocate(width, height)

            val ySize = width * height
            // In I420 each chroma plane is a quarter of the luma plane; for 640x480, ySize is
            // 307200 and uvSize is 76800.
            val uvSize = ySize / 4
            val yBuffer = ByteBuffer.allocateDirect(ySize)
            val uBuffer = ByteBuffer.allocateDirect(uvSize)
            val vBuffer = ByteBuffer.allocateDirect(uvSize)

            val yArray = ByteArray(ySize)
            for (i in 0 until ySize) {
                // Each plane holds one flat value; for RGB 0,0,0 convertRgbToYuv gives Y 0, U 128,
                // V 128, so every Y byte is 0 and every U and V byte is 128.
                yArray[i] = color[0].toByte()
            }
            yBuffer.put(yArray)

            val uArray = ByteArray(uvSize)
            for (i in 0 until uvSize) {
                uArray[i] = color[1].toByte()
            }
            uBuffer.put(uArray)

            val vArray = ByteArray(uvSize)
            for (i in 0 until uvSize) {
                vArray[i] = color[2].toByte()
            }
            vBuffer.put(vArray)

            // Each put above advanced the position to the limit; without rewind the later put into
            // the I420 planes would find zero remaining bytes and copy nothing.
            yBuffer.rewind(); // 重置缓冲区位置
            uBuffer.rewind();
            vBuffer.rewind();

            i420Buffer.dataY.put(yBuffer)
            i420Buffer.dataU.put(uBuffer)
            i420Buffer.dataV.put(vBuffer)

            i420Buffers.add(i420Buffer)
        }
    }


    /**
     * 判断是否是屏幕流
     */
    private fun isScreen() = streamType == StreamType.Screen

    /**
     * 检查当前的 handler 的线程和当前执行这个方法的线程是否一致
     * @return 如果不一致返回 true
     */
    fun isHandlerOffThread(): Boolean {
        // With no handler, either before initialize or after stopCapture, the capturer counts as
        // being on the caller's thread.
        val handler = handler ?: return false
        return handler.looper.thread != Thread.currentThread()
    }

    /**
     * 创建并分发假帧给观察者
     */
    private fun safeSink() {
        // 捕获是否停止
        if (!isCapturing) return

        // 没有视频流管理器时不推送
        val manager = captureApi ?: return
        // 用户开启推流且视频流管理器处于暂停状态时不推送
        val userIsPublishing = RoomSession.instance.isPublishing()
        // While not publishing, frames flow even if the manager reports paused; only publishing
        // and paused together suppress them.
        if (userIsPublishing && manager.isPaused()) return

        // The list is empty before initialize and after stopCapture, and Random.nextInt(0) would
        // throw.
        if (i420Buffers.isEmpty()) return

        // The same preallocated buffers are sent again and again, and each tick picks one colour
        // at random.
        val i420Buffer = i420Buffers[Random.nextInt(i420Buffers.size)]
        // 创建一个 VideoFrame，并使用当前时间作为时间戳
        val timeNs = System.nanoTime()
        val videoFrame = VideoFrame(i420Buffer, 0, timeNs)

        // 将创建的 VideoFrame 传递给观察者
        observer?.onFrameCaptured(videoFrame)
    }

    /**
     * 开始捕获
     */
    fun startCapture() {
        isCapturing = true
        observer?.onCapturerStarted(true)
        // Both start methods cancel and then schedule the same runnable with first argument 0;
        // they differ only in the last argument, 80 here and 500 in startIdleCapture.
        FrameTicker.cancel(sinkRunnable)
        FrameTicker.schedule(sinkRunnable, 0, 80)
    }

    /**
     * 开始空闲时捕获
     */
    fun startIdleCapture() {
        isCapturing = true
        observer?.onCapturerStarted(true)
        FrameTicker.cancel(sinkRunnable)
        FrameTicker.schedule(sinkRunnable, 0, 500)
    }

    /**
     * 停止捕获
     */
    fun stopCapture() {
        // Clearing the flag first makes any tick that starts afterwards return at the top of
        // safeSink before the buffers below are released.
        isCapturing = false
        FrameTicker.cancel(sinkRunnable)
        observer?.onCapturerStopped()
        i420Buffers.forEach {
            it.release()
        }
        i420Buffers.clear()
        // After this the instance holds no observer or manager, yet it stays in capturerMap unless
        // stopAll or releaseCapturer removes it.
        handler = null
        observer = null
        captureApi = null
    }

    /**
     * 将 RGB 转换为 YUV color[0] 为 Y color[1] 为 U color[2] 为 V
     */
    private fun convertRgbToYuv(r: Int, g: Int, b: Int): IntArray {
        val y = (0.299 * r + 0.587 * g + 0.114 * b).toInt()
        // With equal r, g and b, the U and V coefficients nearly cancel, so both land at or near
        // the 128 offset.
        val u = (-0.14713 * r - 0.28886 * g + 0.436 * b + 128).toInt()
        val v = (0.615 * r - 0.51498 * g - 0.10001 * b + 128).toInt()

        return intArrayOf(
            y.let {
                when {
                    // Values above 255 become -1, whose byte form written in initialize is 0xFF,
                    // read as 255 unsigned; values below 0 become 0.
                    it > 255 -> -1
                    it < 0 -> 0
                    else -> it
                }
            },
            u.let {
                when {
                    it > 255 -> -1
                    it < 0 -> 0
                    else -> it
                }
            },
            v.let {
                when {
                    it > 255 -> -1
                    it < 0 -> 0
                    else -> it
                }
            }
        )
    }

    companion object {
        private val capturerMap = HashMap<StreamType, FakeCapturer>()

        /**
         * 获取或创建一个捕获器
         * @param streamType 流的类型
         * @return 返回捕获器
         */
        fun getOrCreateCapturer(streamType: StreamType): FakeCapturer {
            var capturer = capturerMap[streamType]
            if (capturer == null) {
                capturer = FakeCapturer(streamType)
                capturerMap[streamType] = capturer
            }
            return capturer
        }

        /**
         * 开始捕获，同时开始从对应列表中的所有虚拟相机
         */
        fun startAll() {
            capturerMap.values.forEach {
                it.startCapture()
            }
        }

        /**
         * 结束捕获，结束从对应列表中的所有虚拟相机
         */
        fun stopAll() {
            // Every capturer is stopped before the map is cleared, so later getOrCreateCapturer
            // calls build fresh instances.
            capturerMap.values.forEach { it.stopCapture() }
            capturerMap.clear()
        }

        /**
         * 释放指定类型的捕获器
         */
        fun releaseCapturer(type: StreamType) {
            capturerMap.remove(type)?.stopCapture()
        }

        /**
         * 开始 Idle 状态的捕获，同时开始从对应列表中的所有虚拟相机
         */
        fun startAllIdle() {
            capturerMap.values.forEach {
                it.startIdleCapture()
            }
        }
    }
}
