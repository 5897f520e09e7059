/*
 * Result returned from a Compose DisposableEffect. When the effect is disposed, it removes the
 * given observer from the owner's lifecycle and then pauses voice playback through the shared
 * VoicePlaybackManager.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.im.halochat.ui.compose.chat.voice.VoicePlaybackManager

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        VoicePlaybackManager.pause()
    }
}
