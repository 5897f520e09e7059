/*
 * Re-encrypts an account's keys from its stored password to a new one through the wallet SDK. On
 * success it clears the stored password, marks the account changed and saves it locally. It then
 * reports true on the main thread and starts a sync. On failure it dismisses the UI and reports
 * false only to updatePwdCallback.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.utils.LoadingUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reencryptWalletAccount(
    account: WalletAccountBean,
    pwd: String,
    dismiss: () -> Unit,
    updatePwdCallback: ((Boolean) -> Unit)?,
    callback: (Boolean, String) -> Unit
) {
    val result = HaloWalletSdk.getInstance().reencryptAccounts(
        account.accounts,
        pwd,
        account.password ?: ""
    )
    // A null or empty result counts as failure, and then callback is never invoked.
    if (!result.isNullOrEmpty()) {
        account.password = ""
        account.isChange = true
        HaloWalletSdkExt.updateLocalWalletInfo(account)
        withContext(Dispatchers.Main) {
            LoadingUtils.getInstance().dismissLoading()
            dismiss()
            updatePwdCallback?.invoke(true)
            callback.invoke(true, pwd)
        }
        HaloWalletSdkExt.launchSyncWithMergeToast(account)
    } else {
        withContext(Dispatchers.Main) {
            dismiss()
            updatePwdCallback?.invoke(false)
            LoadingUtils.getInstance().dismissLoading()
        }
    }
}
