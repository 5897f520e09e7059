/*
 * Captures other apps' audio playback through a MediaProjection on Android 10 and later.
 * setMediaProjection drives the lifecycle: a projection initialises and starts recording through
 * the base record, while null or an older system stops and releases it. createAudioRecord builds
 * the AudioRecord only while a projection is held.
 */
package com.quick.rtc.audio

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.Q)
object SystemRecordHelper : IRtcRecord() {

    override fun getRtcAudioType(): RtcAudioType = RtcAudioType.System

    private var mediaProjection: MediaProjection? = null

    fun setMediaProjection(mediaProjection: MediaProjection?) {
        this.mediaProjection = mediaProjection
        // The SDK check stops recording on systems below Android 10, where playback capture is
        // unavailable.
        if (this.mediaProjection == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            stopRecording()
            release()
        } else {
            // 初始化并开始录音
            init()
            startRecording()
        }
    }

    override fun createAudioRecord(
        audioSource: Int,
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int,
        bufferSizeInBytes: Int
    ): AudioRecord? {
        if (mediaProjection == null) return null
        // Matches media, unknown and game playback; the audioSource argument is not used, because
        // capture comes from the projection.
        val config = AudioPlaybackCaptureConfiguration.Builder(mediaProjection!!)
            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
            .addMatchingUsage(AudioAttributes.USAGE_GAME)
            .build()
        return AudioRecord.Builder()
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(audioFormat)
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelConfig)
                    .build()
            )
            .setBufferSizeInBytes(bufferSizeInBytes)
            .setAudioPlaybackCaptureConfig(config)
            .build()
    }
}
