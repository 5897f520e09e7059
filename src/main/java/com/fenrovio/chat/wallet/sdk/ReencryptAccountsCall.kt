/*
 * Re-encrypts each account's mnemonic and private keys from an old password to a new one, changing
 * the AccountBean objects in place. For each account it first calls sdk.updateOldAccount. It then
 * either re-encrypts the mnemonic and each wallet key, or, when there is no mnemonic, only the
 * keys. Bitcoin wallets hold keys per soft-fork address, while other chains hold one key on the
 * wallet itself. Accounts that finish are appended to newList, so results are read from that list
 * and not from the return value.
 */
package com.fenrovio.chat.wallet.sdk

import android.util.Log

import com.fenrovio.chat.wallet.sdk.model.AccountBean

internal class ReencryptAccountsCall(
    private val accounts: MutableList<AccountBean>,
    private val sdk: HaloWalletSdk,
    private val oldPwd: String,
    private val newPwd: String,
    private val newList: MutableList<AccountBean>,
) {
    /**
     * Returns Unit when every account succeeds, or an empty list at the first empty decrypt
     * result, so the caller must check the type. On that early return, accounts handled earlier
     * stay changed and in newList. The failing account may already be partly re-encrypted.
     */
    suspend operator fun invoke(): Any {
        accounts.forEach { item ->
            sdk.updateOldAccount(item, item.isDefault)
            if (item.mnemonic.isNullOrEmpty()) {
                // Account without a mnemonic, e.g. one imported by private key.
                item.derivedWallets.forEachIndexed { _, outerWallet ->
                    outerWallet.seriesWallets.forEach { (_, wallet) ->
                        if (wallet.chainType == "Bitcoin") {
                            // A null address list is skipped, so such a wallet is left unchanged.
                            wallet.btcSoftForkAddresess?.forEach { btcAddress ->
                                val decodeSk =
                                    sdk.decrypt(oldPwd, btcAddress.privateKey!!)
                                if (decodeSk.isEmpty()) {
                                    Log.e(
                                        "xxy",
                                        "set edit pwd error -->" + wallet.chainType + "---->" + item.name + "--->" + outerWallet.name + "---> privatekey empty"
                                    )
                                    // This return exits invoke itself, not just the lambda,
                                    // because forEach is inline, so no later wallet or account is
                                    // touched.
                                    return emptyList<AccountBean>()
                                }
                                btcAddress.privateKey = sdk.encrypt(newPwd, decodeSk)
                            }
                        } else {
                            // Non-Bitcoin wallets keep one key on the wallet. A null key is still
                            // passed to decrypt, and an empty result aborts.
                            val decodeSk = sdk.decrypt(oldPwd, wallet.privateKey ?: "")
                            if (decodeSk.isEmpty()) {
                                Log.e(
                                    "xxy",
                                    "set edit pwd error -->" + wallet.chainType + "---->" + item.name + "--->" + outerWallet.name + "---> privatekey empty"
                                )
                                return emptyList<AccountBean>()
                            }
                            wallet.privateKey = sdk.encrypt(newPwd, decodeSk)
                        }
                    }
                }
            } else {
                //助记词钱包
                val decodeMnemonic = sdk.decrypt(oldPwd, item.mnemonic ?: "")
                if (decodeMnemonic.isEmpty()) {
                    Log.e(
                        "xxy",
                        "set edit pwd error -->" + item.name + "---> mnemonic empty"
                    )
                    return emptyList<AccountBean>()
                }
                // Encrypted once and reused, so the account and every series wallet below end up
                // holding the same ciphertext.
                val encodeMnemonic = sdk.encrypt(newPwd, decodeMnemonic)
                item.mnemonic = encodeMnemonic
                // Keys follow the same rules as the no-mnemonic branch. The mnemonic is already
                // replaced when a key check fails.
                item.derivedWallets.forEachIndexed { _, outerWallet ->
                    outerWallet.seriesWallets.forEach { (_, wallet) ->
                        wallet.mnemonic = encodeMnemonic
                        if (wallet.chainType == "Bitcoin") {
                            wallet.btcSoftForkAddresess?.forEach { btcAddress ->
                                val decodeSk =
                                    sdk.decrypt(oldPwd, btcAddress.privateKey!!)
                                if (decodeSk.isEmpty()) {
                                    Log.e(
                                        "xxy",
                                        "set edit pwd error -->" + wallet.chainType + "---->" + item.name + "--->" + outerWallet.name + "---> privatekey empty"
                                    )
                                    return emptyList<AccountBean>()
                                }
                                btcAddress.privateKey = sdk.encrypt(newPwd, decodeSk)
                            }
                        } else {
                            val decodeSk = sdk.decrypt(oldPwd, wallet.privateKey ?: "")
                            if (decodeSk.isEmpty()) {
                                Log.e(
                                    "xxy",
                                    "set edit pwd error -->" + wallet.chainType + "---->" + item.name + "--->" + outerWallet.name + "---> privatekey empty"
                                )
                                return emptyList<AccountBean>()
                            }
                            wallet.privateKey = sdk.encrypt(newPwd, decodeSk)
                        }
                    }
                }
            }
            // Reached only when every key of this account decrypted to a non-empty value.
            newList.add(item)
        }
        return Unit
    }
}
