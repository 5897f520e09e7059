/*
 * Adds to WebRTC's AudioDeviceModule a hook for handing over a MediaProjection.
 */
package com.quick.rtc.audio

import android.media.projection.MediaProjection

import org.webrtc.audio.AudioDeviceModule

interface BaseAudioDeviceModule : AudioDeviceModule {
    fun setMediaProjection(mediaProjection: MediaProjection)
}
