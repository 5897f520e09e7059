/*
 * Enumerates the states an audio playback can be in.
 */
package com.quick.voice.api

enum class AudioPlayState {
    None,
    Playing,
    Paused,
    Stopped
}
