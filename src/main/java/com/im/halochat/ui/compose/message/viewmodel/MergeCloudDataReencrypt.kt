/*
 * Re-encrypts the cloud backup's wallet accounts with the local wallet password and the backup's
 * password, then passes them to mergeCloudData2. The callback gets 0 when re-encryption returns
 * null or there is no cloud data.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.CloudBean

internal suspend fun mergeCloudDataReencrypt(
    cloudBean: CloudBean?,
    callback: (Int) -> Unit,
    chatListViewModel: ChatListViewModel
) {
    val accounts = HaloWalletSdk.instance.reencryptAccounts(
        cloudBean?.wallet?.accounts ?: emptyList(),
        HaloWalletSdk.instance.walletAccount?.password ?: "",
        cloudBean?.wallet?.password ?: ""
    )
    if (accounts == null || cloudBean == null) {
        callback.invoke(0)
        return
    }
    chatListViewModel.mergeCloudData2(accounts.toMutableList(), cloudBean!!, callback)
}
