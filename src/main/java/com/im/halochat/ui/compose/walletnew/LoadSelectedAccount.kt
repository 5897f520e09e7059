/*
 * Sets walletAccountBean from the SDK, resolves selectAccount from the saved id or the default
 * account, then refreshes the account list.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.im.halochat.utils.HaloUtils

// Picks the stored account if it still exists, otherwise falls back to the default account
internal fun WalletHomeViewModel.loadSelectedAccount() {
    walletAccountBean = HaloWalletSdk.instance.walletAccount
    val selectAccountId = HaloUtils.selectAccountId
    // A blank saved id skips the lookup and uses the default account.
    if (selectAccountId.isNotBlank()) {
        val account = walletAccountBean?.accounts?.firstOrNull { it.id == selectAccountId }
        if (account != null) {
            selectAccount = getAccountData(account)
        } else {
            // The saved id matched no account, or the account list was null.
            val defaultAccount: AccountBean? = LoginSdk.instance.getDefaultAccount()
            if (defaultAccount != null) {
                selectAccount = getAccountData(defaultAccount)
            }
        }
    } else {
        val defaultAccount: AccountBean? = LoginSdk.instance.getDefaultAccount()
        if (defaultAccount != null) {
            selectAccount = getAccountData(defaultAccount)
        }
    }
    // Runs even when nothing resolved; selectAccount then keeps its previous value.
    getAccountListData()
}
