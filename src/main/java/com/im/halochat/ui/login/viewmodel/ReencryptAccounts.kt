/*
 * Resumes the given continuation with the wallet SDK's re-encrypted accounts, or with null when
 * re-encryption yields nothing.
 */
package com.im.halochat.ui.login.viewmodel

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal suspend fun reencryptAccounts(accountsOld: List<AccountBean>, newPassword: String, oldPassword: String, coroutine: CancellableContinuation<List<AccountBean>?>) {
    // This local shadows the parameter, so accountsOld below holds the SDK's result.
    val accountsOld = HaloWalletSdk.getInstance().reencryptAccounts(accountsOld, newPassword, oldPassword)
    if (accountsOld == null) {
        coroutine.resume(null)
    } else {
        coroutine.resume(accountsOld.toMutableList())
    }
}
