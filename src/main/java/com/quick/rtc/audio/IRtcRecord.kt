/*
 * Base for capture sources that wrap an optional AudioRecord built by the subclass's
 * createAudioRecord. init stores the format settings and creates the record once. The isEnable and
 * isMute setters call updateRecording, which starts or stops the record and reports the state
 * through the callback. Each read overload delegates to the record and returns 0 when there is
 * none. release clamps volume back to its default and drops the record, so init can run again.
 */
package com.quick.rtc.audio

import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTimestamp
import android.media.MediaRecorder

import org.webrtc.Logging

import kotlin.math.max
import kotlin.math.min

abstract class IRtcRecord {
    private val TAG = "IRtcRecord"

    private var record: AudioRecord? = null

    /**
     * Defaults used when init is called without arguments: 16-bit PCM, a 1920-byte buffer, 48000
     * Hz and two channels.
     */
    private var audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION
    private var audioFormat = AudioFormat.ENCODING_PCM_16BIT
    private var bufferSize: Int = 960 * 2
    private var sampleRate: Int = 48000
    private var channels: Int = 2

    abstract fun getRtcAudioType(): RtcAudioType

    /**
     * Omitted arguments take the current field values; when a record already exists nothing
     * changes, so changing the format requires release first.
     */
    fun init(
        sampleRate: Int = this.sampleRate,
        channels: Int = this.channels,
        bufferSize: Int = this.bufferSize
    ) {
        if (isInit()) {
            return
        }
        this.bufferSize = bufferSize
        this.sampleRate = sampleRate
        this.channels = channels
        // This holder is reused by every getAudioTimestamp call.
        audioTimestamp = AudioTimestamp()

        val configuration = channelCountToConfiguration(channels)

        // If the subclass returns null, isInit stays false and a later init call tries again.
        record = createAudioRecord(audioSource, sampleRate, configuration, audioFormat, bufferSize)
        preferredDevice?.let { record?.setPreferredDevice(it) }

        Logging.d(TAG, "init --> type:${getRtcAudioType()}  success:${isInit()}")
    }

    abstract fun createAudioRecord(
        audioSource: Int,
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int,
        bufferSizeInBytes: Int
    ): AudioRecord?

    fun isInit(): Boolean = record != null

    private val defaultVolume: Double = 0.5
    var volume: Double = defaultVolume
        set(value) {
            // Clamped to the range 0 to 1, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0.
            field = min(1.0, max(0.0, value))
        }


    fun isDefaultVolume(): Boolean {
        // Exact comparison; true after release or after setting exactly 0.5.
        return volume == defaultVolume
    }

    /**
     * Every assignment, even of an unchanged value, calls updateRecording and fires the callback.
     */
    @Volatile
    var isEnable: Boolean = false
        set(value) {
            field = value
            updateRecording()
        }

    @Volatile
    var isMute = false
        set(value) {
            field = value
            updateRecording()
        }


    private var onState: ((enable: Boolean, isMute: Boolean) -> Unit)? = null
    fun setStateCallback(onState: (enable: Boolean, isMute: Boolean) -> Unit) {
        this.onState = onState
    }

    /**
     * The callback fires after starting when active but before stopping when inactive.
     */
    fun updateRecording() {
        if (isEnable && !isMute) {
            startRecording()
            onState?.invoke(isEnable, isMute)
        } else {
            onState?.invoke(isEnable, isMute)
            stopRecording()
        }
    }

    open fun isRecording(): Boolean {
        return record?.recordingState == AudioRecord.RECORDSTATE_RECORDING
    }

    private var preferredDevice: AudioDeviceInfo? = null

    private var audioTimestamp: AudioTimestamp? = null

    fun getAudioSessionId(): Int = record?.audioSessionId ?: -1

    /**
     * Falls back to System.nanoTime when there is no record or when getTimestamp does not return
     * SUCCESS.
     */
    fun getAudioTimestamp(): Long {
        val audioTimestamp = audioTimestamp ?: return System.nanoTime()
        val record = record ?: return System.nanoTime()
        if (record.getTimestamp(audioTimestamp, AudioTimestamp.TIMEBASE_MONOTONIC) == AudioRecord.SUCCESS) {
            return audioTimestamp.nanoTime
        }
        return System.nanoTime()
    }

    open fun read(audioData: ShortArray): Int {
        return read(audioData, 0, audioData.size)
    }

    open fun read(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int): Int {
        return record?.read(audioData, offsetInShorts, sizeInShorts) ?: 0
    }

    open fun read(audioData: ByteArray): Int {
        return read(audioData, 0, audioData.size)
    }

    open fun read(audioData: ByteArray, offsetInShorts: Int, sizeInBytes: Int): Int {
        // The parameter named offsetInShorts is passed to AudioRecord as a byte offset.
        return record?.read(audioData, offsetInShorts, sizeInBytes) ?: 0
    }


    fun startRecording() {
        try {
            // Exceptions from AudioRecord, such as an IllegalStateException, are swallowed here
            // and in stopRecording.
            if (isInit() && isEnable && !isMute) {
                record?.startRecording()
                Logging.d(TAG, "startRecording --> type:${getRtcAudioType()}")
            }
        } catch (e: Throwable) {
        }
    }

    fun stopRecording() {
        try {
            if (isInit()) {
                record?.stop()
                Logging.d(TAG, "stopRecording --> type:${getRtcAudioType()}")
            }
        } catch (e: Throwable) {
        }
    }

    open fun release() {
        volume = defaultVolume
        record?.release()
        // Clearing the field makes isInit false, so init can create a new record.
        record = null
    }

    fun setPreferredDevice(preferredDevice: AudioDeviceInfo?) {
        this.preferredDevice = preferredDevice
        // Applied to the current record if one exists; records created later get it in init().
        record?.setPreferredDevice(preferredDevice)
    }

    /**
     * Any count other than 1, e.g. 6, maps to CHANNEL_IN_STEREO.
     */
    private fun channelCountToConfiguration(channels: Int) =
        if (channels == 1) {
            AudioFormat.CHANNEL_IN_MONO
        } else {
            AudioFormat.CHANNEL_IN_STEREO
        }
}
