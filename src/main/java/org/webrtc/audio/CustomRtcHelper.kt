/*
 * Acts as one shared relay. Recording lifecycle events go to the last IRtcListener set, and buffer
 * writes go to the last WebRtcAudioRecord set; passing null clears either slot.
 */
package org.webrtc.audio

import java.nio.ByteBuffer

object CustomRtcHelper : IRtcListener {
    private var rtcListener: IRtcListener? = null
    private var rtcRecord: WebRtcAudioRecord? = null

    fun setRtcListener(listener: IRtcListener?) {
        rtcListener = listener
    }

    fun setRtcRecord(record: WebRtcAudioRecord?) {
        rtcRecord = record
    }

    /**
     * With no recorder set this returns null and flushData returns false. Events arriving with no
     * listener are dropped.
     */
    fun writeToBuffer(bytes: ByteArray): ByteBuffer? {
        return rtcRecord?.writeToBuffer(bytes)
    }

    fun flushData(size: Int, captureTimeNs: Long): Boolean {
        return rtcRecord?.flushData(size, captureTimeNs) ?: false
    }


    override fun onInitRecording(sampleRate: Int, channels: Int) {
        rtcListener?.onInitRecording(sampleRate, channels)
    }

    override fun onStartRecording() {
        rtcListener?.onStartRecording()
    }

    override fun onStopRecording() {
        rtcListener?.onStopRecording()
    }

}
