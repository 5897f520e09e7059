/*
 * Captures audio that other apps play, through a MediaProjection, and is registered as the System
 * source. Setting a projection on Android Q or later initialises and starts recording. A null
 * projection, or an older API level, stops and releases the recorder instead. createAudioRecord
 * returns null until a projection is set; otherwise it builds an AudioRecord that only captures
 * playback tagged as media, game or unknown usage.
 */
package ixnorel

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.os.Build

/**
 * 系统音录制源
 */
object SystemAudioSource : BaseRecorder() {

    override fun getType(): AudioSourceType {
        return AudioSourceType.System
    }

    /**
     * The projection is replaced on every set, and a null value disables capture.
     */
    private var mediaProjection: MediaProjection? = null

    fun setMediaProjection(projection: MediaProjection?) {
        this.mediaProjection = projection
        // Playback capture needs API 29 (Q), so older devices take the release path even when
        // given a projection.
        if (projection == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            stopRecording()
            release()
        } else {
            init()
            startRecording()
        }
    }

    override fun createAudioRecord(audioSource: Int, sampleRate: Int, channelCount: Int, audioFormat: Int, bufferSizeBytes: Int): AudioRecord? {
        // Without a projection no recorder can be built, so null is returned.
        val projection = mediaProjection ?: return null
        // Playback streams with other usages, such as calls or alarms, are not captured.
        val playbackConfig = AudioPlaybackCaptureConfiguration.Builder(projection)
            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
            .addMatchingUsage(AudioAttributes.USAGE_GAME)
            .build()
        return AudioRecord.Builder()
            .setAudioFormat(AudioFormat.Builder()
                .setEncoding(audioFormat)
                .setSampleRate(sampleRate)
                .setChannelMask(channelCount)
                .build())
            .setBufferSizeInBytes(bufferSizeBytes)
            .setAudioPlaybackCaptureConfig(playbackConfig)
            .build()
    }
}
