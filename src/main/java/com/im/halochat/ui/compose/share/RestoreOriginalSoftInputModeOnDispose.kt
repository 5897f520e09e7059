package com.im.halochat.ui.compose.share

import android.view.Window

import androidx.compose.runtime.DisposableEffectResult

/** Вернуть окну исходный soft input mode при dispose, если он известен. */
public class RestoreOriginalSoftInputModeOnDispose(
    private val originalMode: Int?,
    private val window: Window,
) : DisposableEffectResult {
    override fun dispose() {
        // Null means no original mode was captured, so the window keeps its current mode.
        originalMode?.let { mode ->
            window.setSoftInputMode(mode)
        }
    }
}
