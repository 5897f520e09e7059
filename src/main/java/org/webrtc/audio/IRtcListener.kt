/*
 * Callbacks for audio recording setup, with sample rate and channels, then start and stop.
 */
package org.webrtc.audio

interface IRtcListener {
    fun onInitRecording(sampleRate: Int, channels: Int)
    fun onStartRecording()
    fun onStopRecording()
}
