/*
 * Imports a wallet from a private key and, on success, updates local wallet data, backend
 * membership and trending, hands the wallet to the caller on the main thread, and then starts a
 * merge sync.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 私钥导入钱包，导入成功后：
 * 1. 根据导入的 WalletAccountBean 更新本地钱包信息
 * 2. walletJoinAll、updateTrending、addImWallet
 * 3. notifyWalletImported：关闭 loading 并回调
 * 4. launchSyncWithMergeToast：与后端合并同步
 *
 * 导入失败时关闭 loading 并回调 null。
 */
private suspend fun importWalletPrivateKeyAndSync(
    privateKey: String,
    password: String,
    chainType: String,
    callback: (WalletAccountBean?) -> Unit
) {
    val pair = HaloWalletSdk.getInstance().importWalletPrivateKey(privateKey, password, chainType)
    val importedWallet = pair?.first
    // A null pair or a null first element counts as failure: the callback receives null and no
    // local or backend step runs.
    if (pair == null || importedWallet == null) {
        withContext(Dispatchers.Main) {
            notifyWalletImportFailed(callback)
        }
        return
    }
    withContext(Dispatchers.Main) {
        showWalletImportStart()
    }

    // 1. 更新本地钱包信息
    HaloWalletSdkExt.updateLocalWalletInfo(importedWallet)
    // 2. 与后端相关的公共方法
    HaloWalletSdk.getInstance().walletJoinAll()
    val subAccountId = pair.second?.id
    // Trending is updated only when the second element carries a non-empty id; a null or empty id
    // skips it.
    if (!subAccountId.isNullOrEmpty()) {
        HaloWalletSdk.getInstance().updateTrending(subAccountId)
    }
    pair.second?.seriesWallets?.let {
        HaloWalletSdkExt.addImWallet(it)
    }
    // 3. 回调
    withContext(Dispatchers.Main) {
        // The callback runs before the merge sync starts, so the caller gets the wallet whatever
        // that sync's outcome.
        notifyWalletImported(callback, importedWallet)
    }
    // 4. 与后端合并同步，并 Toast 提示结果
    HaloWalletSdkExt.launchSyncWithMergeToast(importedWallet)
}
