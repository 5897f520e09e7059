/*
 * Holds two fixed lambdas, each of which passes its string straight to a default index-bar text
 * composable.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object IndexBarSlots {
  internal val defaultCharText: @Composable (String) -> Unit = @Composable {
    com.im.halochat.ui.compose.widget.DefaultIndexBarCharText(it)
  }

  /**
   * Its BoxScope receiver goes unused.
   */
  internal val defaultSelectText: @Composable BoxScope.(String) -> Unit = @Composable {
    DefaultIndexBarSelectText(it)
  }
}
