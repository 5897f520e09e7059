package com.im.halochat.ui.compose.chat

import android.view.View

import androidx.compose.runtime.mutableStateListOf

/** Holds all currently pending dissolve effects. */
class ThanosEffectState {
    /**
     * Snapshot state list, so composables reading it recompose when entries change.
     */
    val pendingEffects = mutableStateListOf<ThanosPending>()

    /** Registry of message views by key. */
    val messageViewRegistry: Map<String, View> = mutableMapOf<String, View>()
}
