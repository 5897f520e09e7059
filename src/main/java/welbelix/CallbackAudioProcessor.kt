/*
 * Forwards each processed audio chunk to callback together with the sample rate and channel count
 * saved from initialize and reset.
 */
package welbelix

import java.nio.ByteBuffer

import org.webrtc.ExternalAudioProcessingFactory

class CallbackAudioProcessor(
    private val callback: (
        audioBands: Int,
        audioFrames: Int,
        channelCount: Int,
        sampleRate: Int,
        audioData: ByteBuffer,
    ) -> Unit
) : ExternalAudioProcessingFactory.AudioProcessing {

    private var bytesPerSample: Int = 0
    private var sampleRate: Int = 0
    private var channelCount: Int = 0

    override fun process(audioBands: Int, audioFrames: Int, audioData: ByteBuffer) {
        // Until initialize runs, channelCount and sampleRate are passed as 0.
        this.callback(audioBands, audioFrames, channelCount, sampleRate, audioData)
    }

    override fun initialize(sampleRate: Int, channels: Int) {
        this.sampleRate = sampleRate
        this.channelCount = channels
    }

    override fun reset(newRate: Int) {
        // Only the rate changes here; the channel count from initialize is kept.
        this.sampleRate = newRate
    }
}
