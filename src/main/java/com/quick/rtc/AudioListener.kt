/*
 * Callback that receives labeled audio chunks, flagged when a stream ends.
 */
package com.quick.rtc

interface AudioListener {
    fun onAudio(label: String, audioData: ByteArray, isEnd: Boolean)
}
