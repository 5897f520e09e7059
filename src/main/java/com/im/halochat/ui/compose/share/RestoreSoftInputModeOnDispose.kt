/*
 * Puts the saved soft input mode back on the window when the DisposableEffect is disposed; a null
 * saved mode leaves the window unchanged.
 */
package com.im.halochat.ui.compose.share

import android.view.Window

import androidx.compose.runtime.DisposableEffectResult

/** Восстановить исходный soft input mode при dispose. */
public class RestoreSoftInputModeOnDispose(
    private val oldSoftInputMode: Int?,
    private val window: Window,
) : DisposableEffectResult {
  override fun dispose() {
      oldSoftInputMode?.let { window.setSoftInputMode(it) }
  }
}
