/*
 * Keeps one composable lambda in an object for reuse; it draws the default Clear icon, labelled
 * for accessibility services.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("FunctionName", "NonAsciiCharacters")
internal object `ComposableSingletons$HaloInputFieldKt` {
  internal val `lambda$1690448070`: @Composable () -> Unit = {
    Icon(Icons.Default.Clear, contentDescription = "Clear text")
  }
}
