/*
 * Click action that makes the captured account the view model's selected account.
 */
package com.im.halochat.ui.compose.walletnew

class SwitchAccountSelect(
    private val vm: WalletHomeViewModel,
    private val item: AccountData
) : () -> Unit {
    override fun invoke() {
        vm.selectAccount = item
    }
}
