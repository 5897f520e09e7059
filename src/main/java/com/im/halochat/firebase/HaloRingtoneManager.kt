/*
 * Keeps one MediaPlayer in shared state. Each playRingtone call releases the current player, then
 * builds, prepares and starts a new looping one from a raw resource. stopRingtone stops and
 * releases the player and clears the field. init stores the application context so later plays do
 * not depend on the context a caller passes.
 */
package com.im.halochat.firebase

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.im.halochat.utils.LogUtil

/**
 * Plays one looping ring at a time (incoming and outgoing calls). With isSpeakerphone false the
 * ring goes to the call (earpiece) stream.
 */
object HaloRingtoneManager {

    private const val TAG = "HaloRingtoneManager"
    private var appContext: Context? = null
    private var player: MediaPlayer? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun playRingtone(context: Context, resId: Int, isSpeakerphone: Boolean = true) {
        // Releases any ring already playing before the field is replaced, so an earlier player is
        // not left running.
        stopRingtone()
        val ctx = appContext ?: context.applicationContext
        try {
            val attributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(if (isSpeakerphone) AudioAttributes.USAGE_NOTIFICATION_RINGTONE else AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .build()
            // If no descriptor comes back, the method returns here with nothing playing.
            val afd = ctx.resources.openRawResourceFd(resId) ?: return
            player = MediaPlayer().apply {
                setAudioAttributes(attributes)
                // use closes the descriptor right after setDataSource, the only step that reads
                // it.
                afd.use { setDataSource(it.fileDescriptor, it.startOffset, it.length) }
                isLooping = true
                // prepare() is synchronous, so start() runs only once the data is ready.
                prepare()
                start()
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "play ringtone failed: ${e.message}")
            stopRingtone()
        }
    }

    fun stopRingtone() {
        player?.let {
            try {
                // stop() on a player in the wrong state throws IllegalStateException. That is
                // logged, and release() below still runs.
                if (it.isPlaying) it.stop()
            } catch (e: IllegalStateException) {
                LogUtil.e(TAG, "stop ringtone failed: ${e.message}")
            }
            it.release()
        }
        // After this, a further stopRingtone call does nothing.
        player = null
    }
}
