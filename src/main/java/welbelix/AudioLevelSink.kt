/*
 * Plugs an AudioLevelMeter into a WebRTC audio track: each onData buffer goes to its buffer path,
 * so levels arrive throttled by minIntervalMs.
 */
package welbelix

import java.nio.ByteBuffer

import org.webrtc.AudioTrackSink

class AudioLevelSink(
    val minIntervalMs: Int = 600,
    private val onVolumeChanged: (volume: Double) -> Unit
) : AudioTrackSink {

    private val levelMeter = AudioLevelMeter(minIntervalMs, onVolumeChanged)

    override fun onData(
        audioData: ByteBuffer,
        bitsPerSample: Int, sampleRate: Int, numberOfChannels: Int, numberOfFrames: Int,
        absoluteCaptureTimestampMs: Long
    ) {
        levelMeter.reportVolumeFromBuffer(audioData)
    }
}
