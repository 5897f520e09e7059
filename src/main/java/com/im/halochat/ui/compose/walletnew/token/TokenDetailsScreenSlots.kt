/*
 * Slots for the token details screen: one renders TokenDetailsScreen, the other draws nothing.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.runtime.Composable

object TokenDetailsScreenSlots {
    internal val tokenDetailsScreen: @Composable () -> Unit = {
        TokenDetailsScreen()
    }

    internal val emptyContent: @Composable () -> Unit = {
    }
}
