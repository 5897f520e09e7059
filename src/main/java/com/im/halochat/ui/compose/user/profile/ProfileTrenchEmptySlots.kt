/*
 * Provides no-op composable slots for a header and navigation config.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.runtime.Composable

public val emptyHeader: @Composable @JvmSuppressWildcards () -> Unit = {
  Unit
}

public val emptyNaviConfig: @Composable @JvmSuppressWildcards () -> Unit = {
  Unit
}
