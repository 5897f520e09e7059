package com.im.halochat.ui.compose.user.profile

import androidx.compose.runtime.Composable

/**
 * Both lambdas emit no UI, so calling either renders nothing.
 */
public val lambda1702361570: @Composable @JvmSuppressWildcards () -> Unit = {
  Unit
}

public val lambdaNeg276540686: @Composable @JvmSuppressWildcards () -> Unit = {
  Unit
}
