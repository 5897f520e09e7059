/*
 * Keeps one composable lambda in an object, so every read returns the same instance.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.ext.scale

@Suppress("FunctionName", "NonAsciiCharacters")
internal object `ComposableSingletons$CustomSwitchKt` {
  /**
   * The switch is always checked and ignores toggles, and its 34 by 20 dp size goes through scale
   * first.
   */
  internal val `lambda$_675376361`: @Composable () -> Unit = {
    CustomSwitch(checked = true, onCheckedChange = { }, modifier = Modifier.size(scale(34.dp), scale(20.dp)))
  }
}
