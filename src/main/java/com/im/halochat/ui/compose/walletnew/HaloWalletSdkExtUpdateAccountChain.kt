/*
 * Adds a chain to one stored account and reports the outcome through a callback on the main
 * thread. The account is found by id, and its mnemonic is decrypted with the password. Every
 * derived wallet that lacks the chain gets an account from updateChainAccount, and the whole
 * account set is then saved.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 账号链更新
 */
internal suspend fun updateAccountChainSuspend(
    password: String,
    chainType: String,
    accountId: String,
    callback: (Boolean) -> Unit,
) {
    val walletAccounts = HaloWalletSdk.instance.walletAccount
    // A null account list or no matching id falls through to callback(false) at the end.
    val targetAccount = walletAccounts?.accounts?.find { accountItem -> accountItem.id == accountId }
    if (targetAccount != null) {
        // This is set only when some derived wallet lacked the chain, so the rejoin and
        // default-wallet steps run only after a change.
        var resetJoinAll = false
        val plainText = HaloWalletSdk.instance.decrypt(
            password, targetAccount.mnemonic ?: ""
        )
        targetAccount.derivedWallets.forEach { derivedWallet ->
            if (!derivedWallet.seriesWallets.containsKey(chainType)) {
                resetJoinAll = true
                val ada = HaloWalletSdk.instance.updateChainAccount(
                    derivedWallet.addressIndex,
                    plainText,
                    chainType,
                    password
                )
                // A null result reports false and returns before putWalletAccount. Wallets filled
                // earlier in the loop stay changed in memory.
                if (ada == null) {
                    withContext(Dispatchers.Main) {
                        callback(false)
                    }
                    return
                }
                derivedWallet.seriesWallets[chainType] = ada
            }
        }
        // The accounts are saved even when no wallet needed the chain.
        HaloWalletSdk.instance.putWalletAccount(walletAccounts)


        if (resetJoinAll) {
            HaloWalletSdk.instance.walletJoinAll()

            // Only the first derived wallet's series map is registered as the default.
            if (targetAccount.isDefault) {
                targetAccount.derivedWallets.firstOrNull()?.seriesWallets?.apply {
                    HaloWalletSdkExt.addImDefaultWallet(this)
                }
            }
        }
        withContext(Dispatchers.Main) {
            callback(true)
        }
        return
    }
    withContext(Dispatchers.Main) {
        callback(false)
    }
}
