/*
 * Process-wide holder of a transient audio focus request for ringtone-style sonification, so
 * playback elsewhere pauses while focus is held. getInstance keeps the application context of the
 * first caller. requestAudioFocus builds and stores a request, and abandonAudioFocus releases that
 * stored request and clears it.
 */
package com.im.halochat.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

class AudioFocusManager private constructor(context: Context) {

    private val audioManager: AudioManager =
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var audioFocusRequest: AudioFocusRequest? = null

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener {
        // 不处理焦点变化
    }

    companion object {
        @Volatile
        private var instance: AudioFocusManager? = null

        @Synchronized
        fun getInstance(context: Context): AudioFocusManager {
            return instance ?: AudioFocusManager(context.applicationContext).also {
                instance = it
            }
        }
    }

    /**
     * 请求短暂焦点（暂停其他声音）
     */
    fun requestAudioFocus(): Unit {
        // Each call builds a new request and replaces the stored one, so abandonAudioFocus
        // releases only the most recent request.
        audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .setOnAudioFocusChangeListener(focusChangeListener)
            .build()


        audioManager.requestAudioFocus(audioFocusRequest!!)
    }

    /**
     * 释放焦点
     */
    fun abandonAudioFocus() {
        // Does nothing when no request is stored, so repeated calls have no further effect.
        audioFocusRequest?.also {
            audioManager.abandonAudioFocusRequest(it)
            audioFocusRequest = null
        }
    }
}
