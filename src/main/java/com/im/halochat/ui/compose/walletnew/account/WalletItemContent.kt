/*
 * Renders one wallet card for each ProcessedWalletData entry in a lazy list, looking up the entry
 * by index. The card's edit callbacks navigate to edit screens and pass the beans through
 * pushWithObjects. The remove callback asks WalletViewModel to delete the wallet.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletViewModel

/**
 * 内容渲染器
 *
 */
internal class WalletItemContent(
    private val items: List<ProcessedWalletData>,
    private val navController : NavController,
    private val viewModel: WalletViewModel
) {
    @Composable
    fun LazyItemScope.Content(index: Int)  {
        // The index must lie within items, or items[index] throws.
        val item = items[index]
        // A null name falls back to "Halo Wallet", and default wallets cannot be deleted.
        // Sub-account edits also pass the parent wallet's id, because the sub-account bean is sent
        // on its own.
        EditWalletCard(
            walletName = item.account.name ?: "Halo Wallet",
            deletable = !item.account.isDefault,
            accounts = item.accounts,
            onEditWallet = {
                navController.pushWithObjects(
                    Destinations.WalletEditScreen.route,
                    mapOf("AccountBean" to item.account)
                )
            },
            onRemoveWallet = {
                viewModel.deleteWallet(item.account)
            },
            onEditAccount = { subAccount ->
                navController.pushWithObjects(
                    Destinations.WalletAccountEditScreen.route,
                    mapOf("SubAccountBean" to subAccount, "walletId" to item.account.id)
                )
            }
        )
    }
}
