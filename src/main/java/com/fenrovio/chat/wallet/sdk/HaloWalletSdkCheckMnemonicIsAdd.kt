/*
 * Forwards the mnemonic check to WalletAccountManager and returns its answer.
 */
package com.fenrovio.chat.wallet.sdk

internal fun HaloWalletSdk.checkMnemonicIsAdd(mnemonic: String): Boolean {
    return WalletAccountManager.checkMnemonicIsAdd(mnemonic)
}
