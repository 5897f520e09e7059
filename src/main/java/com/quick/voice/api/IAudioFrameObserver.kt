/*
 * Callback for raw audio buffers, tagged by room and user, with format details.
 */
package com.quick.voice.api

import java.nio.ByteBuffer

interface IAudioFrameObserver {
    fun onAudioData(
        roomId: String,
        userId: String,
        numFrames: Int,
        bitsPerSample: Int,
        channelCount: Int,
        sampleRate: Int,
        buffer: ByteBuffer
    )
}
