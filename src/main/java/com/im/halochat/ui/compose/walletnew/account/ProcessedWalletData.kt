/*
 * Pairs one wallet's AccountBean with its sub-accounts, each paired with a string, for rendering
 * by WalletItemContent.
 */
package com.im.halochat.ui.compose.walletnew.account

import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean

internal data class ProcessedWalletData(
        val account: AccountBean,
        val accounts: List<Pair<String, SubAccountBean>>
    )
