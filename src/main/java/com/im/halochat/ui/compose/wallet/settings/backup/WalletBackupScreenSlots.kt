/*
 * Holds replaceable composable slots for the wallet backup screen content and its top bar. Both
 * are vars, so assigning one changes what later callers draw.
 */
package com.im.halochat.ui.compose.wallet.settings.backup

import androidx.compose.runtime.Composable
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

internal object WalletBackupScreenSlots {
    internal var walletBackupScreen: @Composable () -> Unit = {
        WalletBackupScreen()
    }

    internal var walletBackupTopBar: @Composable () -> Unit = {
        HaloTopBar(
            LanguageUtils.getUiString(R.string.a_wallet_backup_title),
        )
    }
}
