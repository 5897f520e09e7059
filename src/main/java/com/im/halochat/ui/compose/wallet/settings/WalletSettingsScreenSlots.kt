/*
 * Holds the wallet settings screen as a composable lambda that takes no arguments.
 */
package com.im.halochat.ui.compose.wallet.settings

import androidx.compose.runtime.Composable

@Suppress("ClassName", "unused")
internal object WalletSettingsScreenSlots {
    internal val walletSettingsScreen: @Composable () -> Unit = {
        WalletSettingsScreen()
    }
}
