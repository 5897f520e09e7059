/*
 * Wraps SearchUserScreen in a composable lambda with no arguments.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.runtime.Composable

internal object SearchUserScreenSlots {
  val screenContent: @Composable () -> Unit = {
    SearchUserScreen()
  }
}
