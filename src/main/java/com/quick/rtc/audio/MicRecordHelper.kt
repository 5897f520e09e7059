package com.quick.rtc.audio

import android.annotation.SuppressLint
import android.media.AudioRecord

/** The microphone as one of the call's audio records (beside SystemRecordHelper and CustomRecordHelper). */
object MicRecordHelper : IRtcRecord() {

    override fun getRtcAudioType(): RtcAudioType = RtcAudioType.Mic

    @SuppressLint("MissingPermission")
    override fun createAudioRecord(
        audioSource: Int,
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int,
        bufferSizeInBytes: Int
    ): AudioRecord? {
        val minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        val record = AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, maxOf(minSize, bufferSizeInBytes))
        // A record the system could not set up (no permission or no microphone) is dropped.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return null
        }
        return record
    }
}
