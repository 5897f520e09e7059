/*
 * Clears the view model's state through resetState when the owning DisposableEffect leaves
 * composition or its keys change.
 */
package com.im.halochat.ui.compose.share

import androidx.compose.runtime.DisposableEffectResult

import com.im.halochat.ui.compose.share.viewmodel.MessageShareViewModel

/** Сбросить состояние vm при dispose. */
public class ResetStateOnDispose(
    private val vm: MessageShareViewModel,
) : DisposableEffectResult {
  override fun dispose() {
      vm.resetState()
  }
}
