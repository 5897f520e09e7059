/*
 * Runs a merge sync for one wallet and reports the result to the user as a toast.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用 syncWithMerge 与后端合并同步，并在主线程 Toast 提示成功/失败。
 */
private suspend fun syncWalletWithMergeToast(
    wallet: WalletAccountBean,
    deleteWalletId: List<String>,
    deleteAccountId: List<String>
) {
    // The id lists are copied with toMutableList, so syncWithMerge receives new lists rather than
    // the caller's.
    val success = HaloWalletSdkExt.syncWithMerge(wallet, deleteWalletId.toMutableList(), deleteAccountId.toMutableList())
    withContext(Dispatchers.Main) {
        showSyncResultToast(success)
    }
}
