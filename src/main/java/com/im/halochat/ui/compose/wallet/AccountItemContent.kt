/*
 * Draws the account row at a given index by passing the item's fields to AccountItem; a click
 * hands that item to the view model's setSelectAccount.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class AccountItemContent(
    private val items: List<AccountData>,
    private val vm: WalletHomeViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // With nothing selected this compares against null, so it matches only an item whose id is
        // also null.
        val isSelected = item.id == vm.selectAccount?.id

        AccountItem(
            name = item.name,
            isBackup = item.isBackup,
            iconType = item.symbol,
            balance = item.amount,
            token = item.currency,
            address = item.address,
            isSelected = isSelected,
            onClick = { vm.setSelectAccount(item) }
        )
    }
}
