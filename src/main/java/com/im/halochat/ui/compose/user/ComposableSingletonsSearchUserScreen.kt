package com.im.halochat.ui.compose.user

import androidx.compose.runtime.Composable

internal object ComposableSingletonsSearchUserScreenKt {
  /**
   * As a val in an object, one lambda instance is reused by every caller.
   */
  val lambda: @Composable () -> Unit = {
    SearchUserScreen()
  }
}
