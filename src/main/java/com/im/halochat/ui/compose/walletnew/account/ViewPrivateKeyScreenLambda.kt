/*
 * Holds a composable lambda that renders ViewPrivateKeyScreen with no arguments.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.runtime.Composable

internal val viewPrivateKeyScreenLambda: @Composable () -> Unit =
    { ViewPrivateKeyScreen() }
