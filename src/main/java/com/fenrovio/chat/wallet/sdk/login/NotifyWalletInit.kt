/*
 * Signals wallet initialisation by always passing true to onInitWallet.
 */
package com.fenrovio.chat.wallet.sdk.login

private suspend fun notifyWalletInit(onInitWallet: (Boolean) -> Unit) {
    onInitWallet(true)
}
