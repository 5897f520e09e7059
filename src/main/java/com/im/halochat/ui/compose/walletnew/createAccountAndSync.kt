/*
 * Creates an account through the wallet SDK, stores and registers it, reports the sub-account to
 * the caller, then starts a sync. The loading indicator and the callback run on the main
 * dispatcher, while the SDK calls stay on the caller's coroutine context.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.im.halochat.utils.LoadingUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun createAccountAndSync(
    seriesWalletId: String,
    payload: String,
    mnemonic: String,
    callback: (SubAccountBean?) -> Unit,
) {
    val result = HaloWalletSdk.instance.createAccount(seriesWalletId, mnemonic, payload)
    val walletAccount = result?.first
    val accountBean = result?.second

    // A null pair or a missing first element counts as failure: nothing is stored, and the
    // callback receives null.
    if (walletAccount == null) {
        withContext(Dispatchers.Main) {
            dismissLoadingAndNotifyFailure(callback)
        }
        return
    }

    withContext(Dispatchers.Main) {
        LoadingUtils.instance.showLoading()
    }

    HaloWalletSdkExt.updateLocalWalletInfo(walletAccount)

    HaloWalletSdk.instance.walletJoinAll()

    val walletId = accountBean?.id
    if (!walletId.isNullOrEmpty()) {
        HaloWalletSdk.instance.updateTrending(walletId)
    }

    val seriesWallets = accountBean?.seriesWallets
    if (seriesWallets != null) {
        HaloWalletSdkExt.addImWallet(seriesWallets)
    }

    withContext(Dispatchers.Main) {
        dismissLoadingAndNotifySubAccount(callback, accountBean)
    }

    // This runs after the callback, so the caller already has the result when syncing begins.
    HaloWalletSdkExt.launchSyncWithMergeToast(walletAccount)
}
