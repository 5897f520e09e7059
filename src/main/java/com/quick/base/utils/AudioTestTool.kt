/*
 * Microphone loopback test. startRecording starts a worker thread that reads 16 kHz mono 16-bit
 * PCM from AudioRecord and writes it to a media AudioTrack. The worker stops when stop clears
 * running or a later start takes the session, and its finally block releases both devices.
 */
package com.quick.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import com.quick.base.utils.log.LogUtil

/** Microphone test: what the microphone records is played straight back until stop. */
object AudioTestTool {

    private const val TAG = "AudioTestTool"
    private const val SAMPLE_RATE = 16000

    @Volatile
    private var running = false
    private var thread: Thread? = null
    @Volatile
    private var session = 0

    @SuppressLint("MissingPermission")
    fun startRecording(context: Context) {
        // A second start while the loop runs is ignored.
        if (running) return
        running = true
        val id = ++session
        thread = Thread({
            // The buffer is at least 3,200 bytes, which is 100 ms of 16-bit mono at 16 kHz.
            val bufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                .coerceAtLeast(SAMPLE_RATE / 10 * 2)
            var record: AudioRecord? = null
            var track: AudioTrack? = null
            try {
                record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize)
                track = AudioTrack.Builder()
                    .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                    .setAudioFormat(AudioFormat.Builder().setSampleRate(SAMPLE_RATE)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                    .setBufferSizeInBytes(bufSize)
                    .build()
                record.startRecording()
                track.play()
                val buffer = ByteArray(bufSize)
                while (running && session == id) {
                    val n = record.read(buffer, 0, buffer.size)
                    // A negative read is an error code and ends the loop; a zero read tries again.
                    if (n > 0) track.write(buffer, 0, n) else if (n < 0) break
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "startRecording --> failed", e)
            } finally {
                runCatching { record?.stop() }
                record?.release()
                runCatching { track?.stop() }
                track?.release()
                if (session == id) running = false
            }
        }, TAG).apply { start() }
    }

    /**
     * Only signals the worker, which exits after its current read returns and releases the devices
     * itself.
     */
    fun stop() {
        running = false
        thread = null
    }
}
