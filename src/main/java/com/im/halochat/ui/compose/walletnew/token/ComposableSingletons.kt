package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.runtime.Composable

object ComposableSingletons {
    /**
     * Takes no arguments and only shows TokenDetailsScreen.
     */
    internal val lambda468635170: @Composable () -> Unit = {
        TokenDetailsScreen()
    }

    internal val lambda704990069: @Composable () -> Unit = {
    }
}
