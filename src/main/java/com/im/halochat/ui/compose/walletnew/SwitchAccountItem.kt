/*
 * Renders one row of the account-switching list. The index picks an AccountData, and its fields
 * are passed on to AccountItem. The row counts as selected when its id equals the id of the view
 * model's selectAccount. A click stores the item in vm.selectAccount.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SwitchAccountItem(
    private val items: List<AccountData>,
    private val vm: WalletHomeViewModel
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        val name= item.name
        val isBackup= item.isBackup
       val symbol= item.symbol
        val amount= item.amount
        val currency= item.currency
        val address= item.address
        val id= item.id
        // 按账户 ID 判断是否选中
       val isSelected= id == vm.selectAccount?.id
        // The names change at this call: symbol is passed as accountType and currency as
        // algorandVersion.
        AccountItem(
            name = name,
            isBackup=isBackup,
            accountType = symbol,
            accountAmount = amount,
            algorandVersion = currency,
            accountAddress = address,
            isSelected=isSelected,
            onClick= { vm.selectAccount = item }

        )
    }
}
