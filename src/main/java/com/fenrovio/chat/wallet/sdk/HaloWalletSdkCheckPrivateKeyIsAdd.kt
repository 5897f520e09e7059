/*
 * Forwards the private key to WalletAccountManager and returns its list unchanged.
 */
package com.fenrovio.chat.wallet.sdk

internal fun HaloWalletSdk.checkPrivateKeyIsAdd(privateKey: String): List<String> {
    return WalletAccountManager.checkPrivateKeyIsAdd(privateKey)
}
