/*
 * Supplies the device microphone source for BaseRecorder by building an AudioRecord with the
 * encoding, sample rate, channel mask and buffer size that BaseRecorder.init passes in.
 */
package ixnorel

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord

object MicRecorder : BaseRecorder() {

    override fun getType() = AudioSourceType.Mic

    @SuppressLint("MissingPermission")
    override fun createAudioRecord(
        audioSource: Int,
        sampleRate: Int,
        channelMask: Int,
        audioFormat: Int,
        bufferSize: Int
    ): AudioRecord? = AudioRecord.Builder()
        .setAudioSource(audioSource)
        .setAudioFormat(
            AudioFormat.Builder()
                .setEncoding(audioFormat)
                .setSampleRate(sampleRate)
                .setChannelMask(channelMask)
                .build()
        )
        .setBufferSizeInBytes(bufferSize)
        .build()
}
