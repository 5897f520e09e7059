package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object ComposableSingletonsIndexBarKt {
  /**
   * Default letter renderer, delegating to DefaultIndexBarCharText.
   */
  internal val lambda_612037562: @Composable (String) -> Unit = @Composable {
    com.im.halochat.ui.compose.widget.DefaultIndexBarCharText(it)
  }

  /**
   * Default selected-letter renderer, passing its BoxScope receiver on.
   */
  internal val lambda_744039893: @Composable BoxScope.(String) -> Unit = @Composable {
    DefaultIndexBarSelectText(it)
  }
}
