/*
 * Classifies stream kinds: Microphone and SystemVoice count as audio, Camera and Screen as video.
 */
package com.quick.voice.api

public enum class StreamType {
    Microphone, Camera, Screen, SystemVoice;

    fun isAudio(): Boolean {
        return this == Microphone || this == SystemVoice
    }

    fun isVideo(): Boolean {
        return this == Camera || this == Screen
    }
}
