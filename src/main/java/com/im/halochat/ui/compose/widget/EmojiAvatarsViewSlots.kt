/*
 * Holds two ready-made composable slots as fixed lambda values: one draws nothing, the other fills
 * a lazy-list item.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object EmojiAvatarsViewSlots {
  internal val emptyContent: @Composable () -> Unit = @Composable {
  }

  internal val spacerItem: @Composable LazyItemScope.() -> Unit = @Composable {
    // A 36dp square with nothing drawn in it.
    Spacer(Modifier.size(36.dp))
  }
}
