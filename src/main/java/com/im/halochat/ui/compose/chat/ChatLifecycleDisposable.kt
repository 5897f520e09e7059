/*
 * Cleanup for a Compose DisposableEffect that detaches the lifecycle observer and then pauses
 * voice playback when the chat screen leaves composition.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.im.halochat.ui.compose.chat.voice.VoicePlaybackManager

class ChatLifecycleDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        VoicePlaybackManager.pause()
    }
}
