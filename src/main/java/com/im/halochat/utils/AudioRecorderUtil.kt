/*
 * Holds one app-wide MediaRecorder session as a small state machine. Starting moves IDLE to
 * RECORDING, pause and resume move between RECORDING and PAUSED, and releaseRecorder returns to
 * IDLE after a stop or cancel. Duration is the time banked before the current running stretch plus
 * the elapsed realtime since that stretch began, so paused time is not counted. While recording, a
 * main-thread ticker turns the recorder's peak amplitude into a 0–100 level every 100 ms. The
 * single callback hears of each transition, each error and each level.
 */
package com.im.halochat.utils

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.example.androidcompose.ui.theme.FilePathUtil
import java.io.File
import kotlin.math.log10

/**
 * Records AAC audio (.m4a) into the sound folder, with pause/resume, a running duration and a
 * volume level (0..100) reported every 100 ms while recording.
 */
class AudioRecorderUtil private constructor() {

    enum class RecordState { IDLE, RECORDING, PAUSED }

    /**
     * Every method has an empty default, so a listener overrides only the events it needs.
     */
    interface RecordingCallback {
        fun onRecordStart() {}
        fun onRecordPause() {}
        fun onRecordResume() {}
        fun onRecordStop(filePath: String, duration: Long) {}
        fun onRecordError(error: String) {}
        fun onVolumeChanged(volume: Int) {}
    }

    private var recorder: MediaRecorder? = null
    private var callback: RecordingCallback? = null
    private var state = RecordState.IDLE
    private var outputFile: File? = null
    /** Time recorded before the current running stretch, and when that stretch began. */
    private var recordedMs = 0L
    private var runningSince = 0L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Once recorder is null, the elvis return ends the run before postDelayed, so the ticker stops
     * rescheduling itself.
     */
    private val volumeTicker = object : Runnable {
        override fun run() {
            val amplitude = recorder?.maxAmplitude ?: return
            // 20*log10(amplitude) spans about 0..90 dB for 16-bit audio.
            val db = if (amplitude > 0) 20 * log10(amplitude.toDouble()) else 0.0
            // For example, an amplitude of 3162 gives about 70 dB, and 70/90*100 gives 77.
            // Amplitudes of 0 or 1 give 0.
            callback?.onVolumeChanged((db / 90 * 100).toInt().coerceIn(0, 100))
            handler.postDelayed(this, 100)
        }
    }

    fun setRecordingCallback(callback: RecordingCallback?) {
        this.callback = callback
    }

    fun startRecording(context: Context, fileName: String? = null): Boolean {
        // Only an IDLE recorder can start, so a call during a session returns false and leaves
        // that session untouched.
        if (state != RecordState.IDLE) return false
        val name = fileName ?: "record_${System.currentTimeMillis()}.m4a"
        val file = File(FilePathUtil.downloadSoundFolder, name)
        return try {
            // The Context constructor exists from API 31, and older versions use the deprecated
            // no-argument one.
            @Suppress("DEPRECATION")
            val r = if (android.os.Build.VERSION.SDK_INT >= 31) MediaRecorder(context) else MediaRecorder()
            // MediaRecorder needs the source, then the format, then the encoder and its settings,
            // then the output file, all before prepare. Reordering these calls makes them throw.
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioSamplingRate(44100)
            r.setAudioEncodingBitRate(96000)
            r.setOutputFile(file.absolutePath)
            r.prepare()
            r.start()
            // The fields change only after start succeeds, so a throw leaves them as they were and
            // the catch deletes the file.
            recorder = r
            outputFile = file
            recordedMs = 0L
            runningSince = SystemClock.elapsedRealtime()
            state = RecordState.RECORDING
            // Posting the ticker now sends the first level at once and then one every 100 ms.
            handler.post(volumeTicker)
            callback?.onRecordStart()
            true
        } catch (e: Exception) {
            releaseRecorder()
            file.delete()
            callback?.onRecordError(e.message ?: "start failed")
            false
        }
    }

    fun pauseRecording(): Boolean {
        if (state != RecordState.RECORDING) return false
        return try {
            recorder?.pause()
            // Banks the stretch that just ended, e.g. 3000 ms banked plus a 2000 ms stretch gives
            // 5000.
            recordedMs += SystemClock.elapsedRealtime() - runningSince
            state = RecordState.PAUSED
            // While paused the ticker is stopped, so no levels are reported.
            handler.removeCallbacks(volumeTicker)
            callback?.onRecordPause()
            true
        } catch (e: Exception) {
            callback?.onRecordError(e.message ?: "pause failed")
            false
        }
    }

    fun resumeRecording(): Boolean {
        if (state != RecordState.PAUSED) return false
        return try {
            recorder?.resume()
            // A new stretch starts now, because recordedMs already holds everything recorded
            // before the pause.
            runningSince = SystemClock.elapsedRealtime()
            state = RecordState.RECORDING
            handler.post(volumeTicker)
            callback?.onRecordResume()
            true
        } catch (e: Exception) {
            callback?.onRecordError(e.message ?: "resume failed")
            false
        }
    }

    /**
     * Ends the recording and returns its file path ("" when nothing was recording).
     */
    fun stopRecording(): String {
        if (state == RecordState.IDLE) return ""
        // The duration is read before releaseRecorder sets IDLE, since after that the running
        // stretch would no longer be counted.
        val duration = getRecordingDuration()
        val path = outputFile?.absolutePath.orEmpty()
        try {
            recorder?.stop()
        } catch (e: Exception) {
            // stop() throws when nothing was captured yet: the file is unusable
            releaseRecorder()
            outputFile?.delete()
            callback?.onRecordError(e.message ?: "stop failed")
            return ""
        }
        releaseRecorder()
        callback?.onRecordStop(path, duration)
        return path
    }

    /**
     * Unlike stopRecording, this always deletes the file and sends no callback. Errors from stop
     * are ignored because the file is thrown away anyway.
     */
    fun cancelRecording() {
        if (state == RecordState.IDLE) return
        try {
            recorder?.stop()
        } catch (_: Exception) {
        }
        releaseRecorder()
        outputFile?.delete()
    }

    fun getRecordState(): RecordState = state

    fun getRecordingDuration(): Long = when (state) {
        // For example, 5000 ms banked and a resume 1200 ms ago give 6200. In IDLE, recordedMs
        // still holds the last session's total until the next start resets it.
        RecordState.RECORDING -> recordedMs + SystemClock.elapsedRealtime() - runningSince
        else -> recordedMs
    }

    fun isRecording(): Boolean = state == RecordState.RECORDING

    fun isPaused(): Boolean = state == RecordState.PAUSED

    /**
     * Cancels any session, which deletes its file, and drops the callback. The single instance can
     * still start again later.
     */
    fun release() {
        cancelRecording()
        callback = null
    }

    /**
     * Every return to IDLE passes through here. The ticker is removed first so no pending run
     * polls a released recorder.
     */
    private fun releaseRecorder() {
        handler.removeCallbacks(volumeTicker)
        recorder?.release()
        recorder = null
        state = RecordState.IDLE
    }

    companion object {
        /**
         * lazy is synchronized by default, so the one instance is built on the first getInstance
         * call.
         */
        @get:JvmName("instanceValue")
        private val instance by lazy { AudioRecorderUtil() }

        fun getInstance(): AudioRecorderUtil = instance
    }
}
