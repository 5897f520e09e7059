/*
 * Connects the WebRTC custom audio hook to the Mic, System and Custom recorders, whose callbacks
 * drive initRecording, startRecording and stopRecording. initRecording must run first: it sizes 10
 * ms frames, allocates the silence frame, configures the tone, initialises each recorder and
 * installs state listeners that start or stop a capture thread. That thread polls the recording
 * sources. A lone ready mic is read straight into a byte frame; otherwise each source is read as
 * shorts, scaled by a per-type gain times its volume, and mixed. processCapturedAudio then adds a
 * quiet sine tone, hands the frame to CustomRtcHelper and to the optional callback, and stops
 * capture if the flush fails.
 */
package ixnorel

import android.media.AudioFormat
import android.os.Process
import com.quick.base.utils.log.LogUtil
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import org.webrtc.audio.CustomRtcHelper
import org.webrtc.audio.IRtcListener

object RtcAudioManager {

    private const val TAG = "RtcAudioManager"
    private const val RETRY_COUNT = 10
    /**
     * Dividing the sample rate by 100 gives the number of samples in 10 ms.
     */
    private const val FRAME_MS_DIVISOR = 100

    private var recording = false
    private var captureThread: CaptureThread? = null
    /**
     * The callback receives frameSize, bitsPerSample, channelCount, sampleRate, the frame buffer
     * and whether the frame is silence, in that order.
     */
    private var frameCallback: ((Int, Int, Int, Int, ByteBuffer, Boolean) -> Unit)? = null
    /**
     * This stays null until initRecording runs, and writeSilence does nothing until then.
     */
    private var emptyBytes: ByteArray? = null

    private var audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * The defaults fit 48000 Hz stereo 16-bit: 480 samples × 2 channels × 2 bytes = 1920.
     */
    private var bufferSizeBytes = 1920
    private var frameSize = 480
    private var sampleRate = 48000
    private var channelCount = 2
    private var bitsPerSample = 16

    /**
     * The tone runs at 1 Hz with an amplitude of 100 sample units.
     */
    private val toneGenerator = SineWaveGenerator(1.0, 100)
    /**
     * Both the capture thread and the recorder state listeners read this map.
     */
    private val audioSources = ConcurrentHashMap<AudioSourceType, BaseRecorder>()

    private val rtcListener = object : IRtcListener {
        override fun onInitRecording(sampleRate: Int, channels: Int) {
            this@RtcAudioManager.initRecording(sampleRate, channels)
        }

        override fun onStartRecording() {
            this@RtcAudioManager.startRecording()
        }

        override fun onStopRecording() {
            this@RtcAudioManager.stopRecording()
        }
    }

    /**
     * Creating the object registers the listener with CustomRtcHelper and maps each source type to
     * its recorder.
     */
    init {
        CustomRtcHelper.setRtcListener(rtcListener)
        audioSources[AudioSourceType.Mic] = MicRecorder
        audioSources[AudioSourceType.System] = SystemAudioSource
        audioSources[AudioSourceType.Custom] = MixRecorder
    }

    //region 录制

    fun initRecording(
        sampleRateArg: Int,
        channelCountArg: Int
    ) {
        LogUtil.d(TAG, "initRecording")

        this.sampleRate = sampleRateArg
        this.channelCount = channelCountArg

        // 每帧 10ms
        frameSize = sampleRate / FRAME_MS_DIVISOR
        val bytesPerSample = getBytesPerSample(audioFormat)

        // At 48000 Hz stereo 16-bit, frameSize is 480 and bufferSizeBytes is 2 × 2 × 480 = 1920.
        bufferSizeBytes = bytesPerSample * channelCount * frameSize
        emptyBytes = ByteArray(bufferSizeBytes)

        toneGenerator.configure(sampleRate, channelCount)

        audioSources.forEach { (_, recorder) ->
            recorder.init(sampleRate, channelCount, bufferSizeBytes)
            // A source that becomes enabled and unpaused starts capture, which does nothing if a
            // thread exists. Any other change stops capture only when no source is left both
            // enabled and unpaused.
            recorder.setOnStateListener { enabled, paused ->
                if (enabled && !paused) {
                    startCapture()
                } else {
                    val hasActive = audioSources.values.any {
                        it.isEnabled && !it.isPaused()
                    }
                    if (!hasActive) {
                        stopCapture()
                    }
                }
            }
        }

        recording = true
    }

    private fun startCapture() {
        // This guard keeps a second capture thread from starting while the reference is set.
        if (isCaptureThreadAlive()) {
            return
        }
        LogUtil.d(TAG, "startCapture")
        captureThread = CaptureThread("AudioRecordJavaThread").also { thread ->
            thread.start()
        }
    }

    fun startRecording() {
        LogUtil.d(TAG, "startRecording")
        // Each recorder re-evaluates its state here.
        audioSources.forEach { (_, recorder) ->
            recorder.updateState()
        }
    }

    fun stopRecording() {
        LogUtil.d(TAG, "stopRecording")
        recording = false
        // The thread is told to stop before the recorders it reads are stopped and released.
        stopCapture()
        audioSources.forEach { (_, recorder) ->
            recorder.stopRecording()
            recorder.release()
        }
    }

    //endregion

    //region 音频存储

    private class FrameBuffer(size: Int) {
        /**
         * The size is given in bytes and halved to get the number of 16-bit samples.
         */
        val data = ShortArray(size / 2)
        var filledLength = 0
    }

    /**
     * The loop reads the outer object's bufferSizeBytes, so frames are sized by the latest
     * initRecording.
     */
    private class CaptureThread(name: String) : Thread(name) {
        @Volatile
        private var running = true

        override fun run() {
            // Urgent audio priority lowers the chance of frames arriving late.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)

            val frameBytes = ByteArray(bufferSizeBytes)
            val frameBuffers = LinkedHashMap<AudioSourceType, FrameBuffer>()

            while (running) {
                val sources = getActiveSources()
                // When no source is recording, a tone-filled silent frame is still pushed every 30
                // ms, so the consumer keeps receiving frames.
                if (sources.isEmpty()) {
                    writeSilence()
                    sleep(30)
                    continue
                }

                if (sources.size == 1) {
                    val single = sources[0]
                    val type = single.getType()

                    // 单路麦克风直接读取，无需混音
                    if (type == AudioSourceType.Mic) {
                        // A lone ready mic bypasses gain and mixing. If the mic is not ready, it
                        // falls through to the mixing path.
                        if (single.isReady()) {
                            val len = single.read(frameBytes)
                            // Rechecking running keeps a frame read after stopThread from being
                            // pushed.
                            if (running) {
                                processCapturedAudio(frameBytes, len, false)
                            }
                            continue
                        }
                    }

                    if (type == AudioSourceType.Custom) {
                        // A lone Custom source waits 8 ms before it is read.
                        sleep(8)
                    }
                }

                val shortMixList = ArrayList<ShortArray>()

                for (src in sources) {
                    val type = src.getType()
                    // One buffer per source type is allocated once and reused on every pass.
                    val fb = frameBuffers.getOrPut(type) {
                        FrameBuffer(bufferSizeBytes)
                    }

                    val filled = src.read(fb.data)
                    fb.filledLength = filled
                    // For example, Mic at volume 0.5 gives 1.0, System at volume 1.0 gives 0.1,
                    // and other types get 0.25 times their volume.
                    val gain = (when (type) {
                        AudioSourceType.Mic -> 2.0f
                        AudioSourceType.System -> 0.1f
                        else -> 0.25f
                    } * src.actualVolume).toFloat()
                    // filledLength is already stored at this point, so a source at unity gain
                    // still joins the mix below.
                    if (gain == 1f) {
                        continue
                    }
                    if (filled > 0) {
                        AudioMixer.applyGainToShorts(fb.data, filled, gain)
                    }
                }


                // Only sources that returned samples on this pass are mixed.
                for (src in sources) {
                    val fb = frameBuffers[src.getType()] ?: continue
                    if (fb.filledLength > 0) {
                        shortMixList.add(fb.data)
                    }
                }

                // If every read came back empty, silence is sent and the loop backs off for 30 ms.
                if (shortMixList.isEmpty()) {
                    writeSilence()
                    sleep(30)
                    continue
                }

                // bufferSizeBytes / 2 samples produce a mixed array of bufferSizeBytes bytes.
                val mixed = AudioMixer.mixShorts(shortMixList, bufferSizeBytes / 2)
                if (running) {
                    processCapturedAudio(mixed, bufferSizeBytes, false)
                }
            }

            // This runs once the loop ends after stopThread.
            onAudioThreadStop()
        }

        fun stopThread() {
            LogUtil.d(TAG, "stopThread")
            running = false
        }
    }

    /**
     * fillTone overwrites the shared emptyBytes array, so after the first call it holds tone
     * samples rather than zeros.
     */
    fun writeSilence() {
        val silence = emptyBytes ?: return
        processCapturedAudio(silence, silence.size, true)
    }

    fun setAudioTypeEnable(
        type: AudioSourceType,
        enable: Boolean
    ) {
        LogUtil.d(TAG, "setAudioTypeEnable --> enable:$enable")
        // An unregistered type is ignored.
        audioSources[type]?.enabled(enable)
    }

    fun setAudioTypeMute(
        type: AudioSourceType,
        mute: Boolean
    ) {
        LogUtil.d(TAG, "setAudioTypeMute --> mute:$mute")
        audioSources[type]?.paused(mute)
    }

    private fun processCapturedAudio(
        data: ByteArray,
        length: Int,
        isSilence: Boolean
    ) {
        // Silent frames are overwritten with the tone, and real audio has the tone added. Both
        // paths advance the tone by frameSize.
        if (isSilence) {
            toneGenerator.fillTone(data, frameSize)
        } else {
            toneGenerator.mixTone(data, frameSize)
        }

        val byteBuffer = CustomRtcHelper.writeToBuffer(data)
        // The callback fires only when the helper returns a buffer. rewind() makes the consumer
        // read it from the start.
        if (byteBuffer != null) {
            byteBuffer.rewind()
            frameCallback?.invoke(
                frameSize,
                bitsPerSample,
                channelCount,
                sampleRate,
                byteBuffer,
                isSilence
            )
        }

        // The flush passes the byte length and the current monotonic time, and a false result
        // stops the capture thread.
        val flushOk =
            CustomRtcHelper.flushData(length, System.nanoTime())
        if (!flushOk) {
            stopCapture()
        }

    }

    private fun onAudioThreadStop() {
        LogUtil.d(TAG, "onAudioThreadStop")
        // The identity check keeps an old thread that is finishing from clearing a newer thread's
        // reference.
        if (captureThread === Thread.currentThread()) {
            captureThread = null
        }
    }

    /**
     * Alive here means the reference is set, not that Thread.isAlive() is true.
     */
    fun isCaptureThreadAlive(): Boolean {
        return captureThread != null
    }

    private fun stopCapture() {
        LogUtil.d(TAG, "stopCapture")
        // stopThread only clears the flag, so the old loop may finish its current pass after a new
        // thread has already started.
        captureThread?.stopThread()
        captureThread = null
    }

    //endregion

    //region 扩展

    fun getBytesPerSample(audioFormat: Int): Int {
        // The format constant is mapped to bytes per sample: 8-bit PCM is 1; 16-bit PCM, IEC61937
        // and the default are 2; float PCM is 4. Any other value throws.
        return when (audioFormat) {
            AudioFormat.ENCODING_PCM_8BIT ->
                1

            AudioFormat.ENCODING_PCM_16BIT,
            AudioFormat.ENCODING_IEC61937,
            AudioFormat.ENCODING_DEFAULT ->
                2

            AudioFormat.ENCODING_PCM_FLOAT ->
                4

            AudioFormat.ENCODING_INVALID ->
                throw IllegalArgumentException("Bad audio format " + audioFormat)

            else ->
                throw IllegalArgumentException("Bad audio format " + audioFormat)
        }
    }

    /**
     * This returns the mic's timestamp while the mic is recording, and the system source's
     * otherwise.
     */
    fun getActiveLatency(): Long {
        val micRecorder = MicRecorder
        if (micRecorder.isRecording) {
            return micRecorder.getTimestampNanos()
        }
        val systemRecorder = SystemAudioSource
        return systemRecorder.getTimestampNanos()
    }

    fun hasActiveSources(): Boolean {
        return getActiveSources().isNotEmpty()
    }

    /**
     * Sources are selected by isRecording, not by their enabled or paused flags.
     */
    private fun getActiveSources(): List<BaseRecorder> {
        return audioSources.values.filter { it.isRecording }
    }

    /**
     * Passing null removes the callback.
     */
    fun setFrameCallback(callback: ((Int, Int, Int, Int, ByteBuffer, Boolean) -> Unit)?) {
        this.frameCallback = callback
    }

    //endregion

}
