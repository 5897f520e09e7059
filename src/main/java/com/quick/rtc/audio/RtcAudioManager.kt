/*
 * Captures audio from the microphone, system playback and custom sources and feeds it into WebRTC
 * as 10 ms frames. initRecording sizes the frame and wires each record's state callback, so that
 * enabling an unmuted source starts a capture thread and losing the last active one stops it. The
 * thread reads every recording source, scales each by a per-type gain, mixes them and passes the
 * frame to writeAudioData. writeAudioData fills the WebRTC buffer, notifies the processor callback
 * and flushes. When nothing is recording, silent frames keep flowing.
 */
package com.quick.rtc.audio

import android.media.AudioFormat
import android.os.Process
import android.os.SystemClock
import com.quick.rtc.MixAudioUtil
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import org.webrtc.Logging
import org.webrtc.audio.WebRtcAudioRecord

object RtcAudioManager {
    private const val TAG = "RtcAudioManager"
    private const val CALLBACK_BUFFER_SIZE_MS = 10 //10ms buffer size
    /**
     * With 10 ms frames this is 100, so 48000 Hz yields 480 frames per callback.
     */
    private const val BUFFERS_PER_SECOND = 1000 / CALLBACK_BUFFER_SIZE_MS

    private var isInit = false
    private var audioFormat = AudioFormat.ENCODING_PCM_16BIT
    private var bufferSize = 1920
    private var numFrames = 480
    private var sampleRateHz = 48000
    private var channelCount = 2
    private var bitsPerSample = 16
    /**
     * A silent frame of bufferSize bytes; it stays null until initRecording, so
     * writeEmptyAudioData does nothing before then.
     */
    private var emptyBytes: ByteArray? = null

    private val recordMap = ConcurrentHashMap<RtcAudioType, IRtcRecord>()
    private var rtcRecord: WebRtcAudioRecord? = null
    private var audioThread: AudioRecordThread? = null
    /**
     * Receives numFrames, bitsPerSample, channelCount, sampleRateHz, the rewound WebRTC buffer and
     * whether the frame was silent, once per written frame.
     */
    private var onProcessor: ((Int, Int, Int, Int, ByteBuffer?, Boolean) -> Unit)? = null
    private var lastTime = 0L//静音时mix的时间
    private var mixAudioValue: Int = 0//静音时mix音频值

    /**
     * Every enum value gets a record here, so map lookups by RtcAudioType always find one.
     */
    init {
        recordMap[RtcAudioType.Mic] = MicRecordHelper
        recordMap[RtcAudioType.System] = SystemRecordHelper
        recordMap[RtcAudioType.Custom] = CustomRecordHelper
    }

    fun initRecording(sampleRate: Int, channels: Int) {
        Logging.d(TAG, "initRecording")
        sampleRateHz = sampleRate
        channelCount = channels
        // Example: 48000 Hz and 2 channels give numFrames 480 and bufferSize 2 * 2 * 480 = 1920
        // bytes, matching the defaults above.
        numFrames = sampleRate / BUFFERS_PER_SECOND
        bufferSize = getBytesPerSample(audioFormat) * channels * numFrames
        emptyBytes = ByteArray(bufferSize)
        recordMap.forEach {
            val record = it.value
            record.init(sampleRate, channels, bufferSize)
            // Enabling an unmuted record starts capture, which does nothing if a thread is already
            // registered; any other change stops capture only when no record is left both enabled
            // and unmuted.
            record.setStateCallback { enable, mute ->
                if (enable && !mute) {
                    startCapture()
                } else {
                    val activeRecords =
                        recordMap.values.filter { rec -> rec.isEnable && !rec.isMute }
                    if (activeRecords.isEmpty()) {
                        stopCapture()
                    }
                }
            }
        }
        isInit = true
    }

    fun startRecording() {
        Logging.d(TAG, "startRecording")
        recordMap.forEach {
            it.value.updateRecording()
        }
    }

    fun stopRecording() {
        Logging.d(TAG, "stopRecording")
        isInit = false
        stopCapture()
        recordMap.forEach {
            it.value.stopRecording()
            it.value.release()
        }
    }

    fun setAudioProcessor(onProcessor: ((Int, Int, Int, Int, ByteBuffer?, Boolean) -> Unit)?) {
        this.onProcessor = onProcessor
    }

    /**
     * 设置是否启用指定类型的录音
     */
    fun setAudioTypeEnable(type: RtcAudioType, enable: Boolean) {
        Logging.d(TAG, "setAudioTypeEnable --> enable:$enable")
        recordMap[type]?.isEnable = enable
    }

    /**
     * 设置是否静音指定类型的录音
     */
    fun setAudioTypeMute(type: RtcAudioType, mute: Boolean) {
        Logging.d(TAG, "setAudioTypeMute --> mute:$mute")
        recordMap[type]?.isMute = mute
    }

    fun setRtcRecord(record: WebRtcAudioRecord?) {
        this.rtcRecord = record
    }

    // 写入一帧空数据
    fun writeEmptyAudioData() {
        emptyBytes?.let { writeAudioData(it, it.size, true) }
    }

    private fun writeAudioData(audioData: ByteArray, size: Int, isEmpty: Boolean) {
        // The buffer returned by writeToBuffer is rewound so the processor reads it from the
        // start; with no rtcRecord the callback is skipped.
        rtcRecord?.writeToBuffer(audioData)?.apply {
            rewind()
            onProcessor?.invoke(
                numFrames,
                bitsPerSample,
                channelCount,
                sampleRateHz,
                this,
                isEmpty
            )
        }

        handleSilence(audioData, isEmpty)
        // flush 失败或没有 rtcRecord 时停止采集
        if (rtcRecord?.flushData(size, System.nanoTime()) != true) {
            stopCapture()
        }
    }

    // 处理静音
    private fun handleSilence(audioData: ByteArray, isEmpty: Boolean) {
        val currentTime = SystemClock.elapsedRealtime()
        // A new level from 0 to 9 is drawn at most every 500 ms and reused between draws; e.g.
        // calls at t, t+300 and t+600 ms draw at t and t+600.
        val mixedValue = if (currentTime - lastTime > 500L) {
            lastTime = currentTime
            Random.nextInt(10).apply { mixAudioValue = this }
        } else {
            mixAudioValue
        }
        val mixValue = mixedValue.toByte()
        if (isEmpty) {
            // Only silent frames are altered, and in them every even-index byte takes the current
            // level.
            for (i in audioData.indices) {
                if (i % 2 == 0) {
                    audioData[i] = mixValue
                }
            }
        }
    }

    private fun onAudioThreadStop() {
        Logging.d(TAG, "onAudioThreadStop")
        // The reference is cleared only if it still points at this thread, so a thread started
        // after stopCapture stays registered.
        if (this.audioThread === Thread.currentThread()) {
            this.audioThread = null
        }
    }

    /**
     * 录音线程：读取各录音通道的数据，混音后写入 WebRTC
     */
    private class AudioRecordThread(name: String): Thread(name) {
        /**
         * Written by stopThread from another thread and read on each loop pass and after each
         * blocking read.
         */
        @Volatile
        private var keepAlive = true

        override fun run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            // Sized from bufferSize when the thread starts; recordDataMap keeps one reusable short
            // buffer per source type for this thread's lifetime.
            val buffer = ByteArray(bufferSize)
            val recordDataMap = mutableMapOf<RtcAudioType, RecordData>()
            while (keepAlive) {
                // 获取目前正在录音的通道
                val activeRecords = getRecords()
                // With no recording source, a silent frame is written about every 30 ms so WebRTC
                // keeps receiving data.
                if (activeRecords.isEmpty()) {
                    writeEmptyAudioData()
                    sleep(30)
                    continue
                }
                if (activeRecords.size == 1) {
                    val firstRecord = activeRecords.first()
                    val firstType = firstRecord.getRtcAudioType()
                    // 仅麦克风且音量为默认时，直接读取字节，不需要转shorts
                    if (firstType == RtcAudioType.Mic && firstRecord.isDefaultVolume()) {
                        val size = firstRecord.read(buffer)
                        // Checked again after the blocking read, so no frame is written once
                        // stopThread has been called.
                        if (keepAlive) {
                            writeAudioData(buffer, size, false)
                        }
                        continue
                    } else if (firstType == RtcAudioType.Custom) {
                        // A lone custom source waits 8 ms before it is read, then goes through the
                        // scaling path below.
                        sleep(8L)
                    }
                }
                activeRecords.forEach { record ->
                    val type = record.getRtcAudioType()
                    val recordData = recordDataMap.getOrPut(type) { RecordData(bufferSize) }
                    val shorts = recordData.shortsArr
                    val size = record.read(shorts)
                    recordData.shortsRead = size
                    // This per-type gain is multiplied by the record's volume; e.g. a Mic volume
                    // of 0.5 gives factor 1, which skips scaling.
                    val ratio = when (type) {
                        RtcAudioType.Mic -> 2f
                        RtcAudioType.System -> 0.1f
                        else -> 0.25f
                    }
                    val factor = (ratio * record.volume).toFloat()
                    if (factor != 1f && size > 0) {
                        MixAudioUtil.scaleAudio(shorts, size, factor)
                    }
                }
                // Only sources whose read returned a positive count in this pass take part in the
                // mix.
                val resultAudio = activeRecords.mapNotNull {
                    val data = recordDataMap[it.getRtcAudioType()]
                    if (data != null && data.shortsRead > 0) data.shortsArr else null
                }
                if (resultAudio.isEmpty()) {
                    writeEmptyAudioData()
                    sleep(30)
                    continue
                }
                // bufferSize / 2 is the short count per frame, e.g. 960 for 1920 bytes, while the
                // mixed bytes are written with the full bufferSize.
                val byteAudio = MixAudioUtil.mixAudioShortToByte(resultAudio, bufferSize / 2)
                if (keepAlive) {
                    writeAudioData(byteAudio, bufferSize, false)
                }
            }
            onAudioThreadStop()
        }

        fun stopThread() {
            Logging.d(TAG, "stopThread")
            keepAlive = false
        }
    }

    private fun startCapture() {
        // Repeated calls while a thread is registered do nothing.
        if (isCapturing()) return
        Logging.d(TAG, "startCapture")
        audioThread = AudioRecordThread("AudioRecordJavaThread")
        audioThread?.start()
    }

    private fun stopCapture() {
        Logging.d(TAG, "stopCapture")
        // The reference is cleared at once, so isCapturing reports false while the old thread may
        // still finish its current pass.
        audioThread?.stopThread()
        audioThread = null
    }

    fun isCapturing(): Boolean {
        return audioThread != null
    }

    fun hasRecording(): Boolean {
        return getRecords().isNotEmpty()
    }

    private fun getRecords(): List<IRtcRecord> {
        // A record counts as active when its isRecording reports true; the enable and mute flags
        // are read only in the state callback.
        return recordMap.values.filter { it.isRecording() }
    }

    private fun getAudioTimestamp(): Long {
        return if (MicRecordHelper.isRecording()) {
            MicRecordHelper.getAudioTimestamp()
        } else {
            SystemRecordHelper.getAudioTimestamp()
        }
    }

    private fun getBytesPerSample(audioFormat: Int): Int {
        return when (audioFormat) {
            AudioFormat.ENCODING_PCM_8BIT -> 1
            // audioFormat stays ENCODING_PCM_16BIT here, so frames use 2 bytes per sample per
            // channel.
            AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_IEC61937, AudioFormat.ENCODING_DEFAULT -> 2
            AudioFormat.ENCODING_PCM_FLOAT -> 4
            AudioFormat.ENCODING_INVALID -> throw IllegalArgumentException("Bad audio format $audioFormat")
            else -> throw IllegalArgumentException("Bad audio format $audioFormat")
        }
    }

    /**
     * Holds one source's samples for a frame: bytesSize / 2 shorts, e.g. 960 for 1920 bytes, plus
     * the count returned by the last read.
     */
    private class RecordData(bytesSize: Int) {
        val shortsArr = ShortArray(bytesSize / 2)
        var shortsRead = 0
    }
}
