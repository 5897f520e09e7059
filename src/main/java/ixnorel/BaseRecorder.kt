/*
 * Wraps an Android AudioRecord behind enable and pause flags, and leaves building the record to
 * subclasses through createAudioRecord. init stores the format settings and builds the record
 * once. enabled() and paused() both go through updateState, which starts capture only when the
 * recorder is initialized, enabled and not paused, stops it otherwise, and tells the optional
 * listener either way. Reads fall back to 0 and timestamps to System.nanoTime when no record
 * exists. release resets the volume, disables the recorder, frees the record and clears it, so
 * init can run again.
 */
package ixnorel

import android.annotation.SuppressLint
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTimestamp
import android.media.MediaRecorder
import org.webrtc.Logging
import kotlin.math.max
import kotlin.math.min

abstract class BaseRecorder {
    val logTag = "IRtcRecord"

    var audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION

    //音频编码格式
    var audioFormat = AudioFormat.ENCODING_PCM_16BIT

    //采集的真实大小
    var bufferSize: Int = 1920

    // 默认采样率
    var sampleRate = 48000

    //声道数 默认为双声道
    var channelConfig = 2

    //默认伴音
    val defaultVolume: Double = 0.5


    abstract fun getType(): AudioSourceType

    private var preferredDevice: AudioDeviceInfo? = null


    var audioRecord: AudioRecord? = null


    var timestamp: AudioTimestamp? = null


    private var volume = defaultVolume

    val isInitialized: Boolean get() = audioRecord != null


    val actualVolume get() = volume

    /**
     * Compares doubles exactly, so it is true only for 0.5 itself, whether as the default or set
     * through setVolume(0.5).
     */
    val isDefaultVolume get() = volume == defaultVolume

    //暂停状态
    @Volatile
    private var paused = false

    //启用状态
    @Volatile
    private var enabled = false

    val isEnabled: Boolean get() = enabled

    fun isPaused(): Boolean = paused

    // 已初始化且正在录音
    fun isReady(): Boolean = isInitialized && isRecording

    // 判断是否正在录音
    open val isRecording: Boolean
        get() = audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING

    //true:启用，false:暂停
    private var stateListener: ((enable: Boolean, paused: Boolean) -> Unit)? = null

    /**
     * Returns -1 while no AudioRecord exists.
     */
    fun getAudioSessionId(): Int {
        return audioRecord?.audioSessionId ?: -1
    }

    /**
     * 获取当前时间大小单位为纳秒
     */
    fun getTimestampNanos(): Long {
        // The AudioTimestamp object exists only after init. If the record is missing or
        // getTimestamp does not return SUCCESS, the current monotonic clock is returned instead.
        val audioTimestamp = timestamp
        if (audioTimestamp != null) {
            val state = audioRecord?.getTimestamp(audioTimestamp, AudioTimestamp.TIMEBASE_MONOTONIC)
            if (state == AudioRecord.SUCCESS) {
                return audioTimestamp.nanoTime
            }
        }
        return System.nanoTime()
    }


    fun startRecording() {
        if (!isInitialized || !enabled || paused) {
            return
        }
        // Any exception thrown by startRecording is swallowed here, so the caller only sees the
        // state through isRecording.
        runCatching {
            audioRecord?.startRecording()
            Logging.d(logTag, "startRecording --> type:${getType()}")
        }
    }

    fun init(
        sampleRate: Int = this.sampleRate,
        channelConfig: Int = this.channelConfig,
        bufferSize: Int = this.bufferSize
    ) {
        // Repeated calls are ignored while a record exists. If createAudioRecord returns null, the
        // recorder stays uninitialized and a later call tries again. init never starts capture.
        if (isInitialized) return
        this.bufferSize = bufferSize
        this.sampleRate = sampleRate
        this.channelConfig = channelConfig
        timestamp = AudioTimestamp()
        audioRecord = createAudioRecord(
            audioSource, sampleRate,
            toChannelMask(channelConfig), audioFormat, bufferSize
        )
        preferredDevice?.let { audioRecord?.setPreferredDevice(it) }
        Logging.d(logTag, "init --> type:${getType()}  success:${isInitialized}")
    }

    /**
     * runCatching drops any exception, and run { } turns the Result into Unit.
     */
    fun stopRecording(): Unit = runCatching {
        if (isInitialized) {
            audioRecord?.stop()
            Logging.d(logTag, "stopRecording --> type:${getType()}")
        }
    }.run { }

    open fun release() {
        runCatching {
            volume = defaultVolume
            // The recorder is disabled before the record is released, so updateState can still
            // stop a live record.
            enabled(false)
            audioRecord?.release()
            audioRecord = null
        }
    }

    open fun read(audioData: ByteArray): Int = read(audioData, 0, audioData.size)

    open fun read(audioData: ByteArray, offset: Int, size: Int): Int {
        // Returns 0 without a record; otherwise AudioRecord.read's count, which can be a negative
        // error code.
        return audioRecord?.read(audioData, offset, size) ?: 0
    }

    open fun read(audioData: ShortArray): Int = read(audioData, 0, audioData.size)

    /**
     * 读取音频数据,返回号采集数量
     */
    open fun read(audioData: ShortArray, offset: Int, size: Int): Int {
        return audioRecord?.read(audioData, offset, size) ?: 0
    }

    fun paused(isPaused: Boolean) {
        paused = isPaused
        updateState()
    }

    fun enabled(isEnabled: Boolean) {
        this.enabled = isEnabled
        updateState()
    }

    fun setPreferredDevice(info: AudioDeviceInfo?) {
        preferredDevice = info
        // Applied now to an existing AudioRecord, and at init to a newly created one.
        audioRecord?.setPreferredDevice(info)
    }

    fun setOnStateListener(onState: (enable: Boolean, paused: Boolean) -> Unit) {
        stateListener = onState
    }

    fun setVolume(newVolume: Double) {
        // Clamps into 0.0..1.0; for example, 1.7 becomes 1.0 and -0.2 becomes 0.0.
        volume = min(1.0, max(0.0, newVolume))
    }

    fun updateState() {
        // When active, capture starts before the listener hears of it. When inactive, the listener
        // is told before capture stops.
        if (enabled && !paused) {
            startRecording()
            stateListener?.invoke(enabled, paused)
        } else {
            stateListener?.invoke(enabled, paused)
            stopRecording()
        }
    }

    @SuppressLint("MissingPermission")
    abstract fun createAudioRecord(
        audioSource: Int,
        sampleRate: Int,
        channelMask: Int,
        audioFormat: Int,
        bufferSize: Int
    ): AudioRecord?

    // 1 个声道为单声道，其余按双声道处理
    fun toChannelMask(channelConfig: Int): Int {
        // Only the value 1 maps to mono; 0, 2 or 6 all give stereo.
        return if (channelConfig == 1) {
            AudioFormat.CHANNEL_IN_MONO
        } else {
            AudioFormat.CHANNEL_IN_STEREO
        }
    }

}
