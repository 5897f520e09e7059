/*
 * Signals failed wallet initialisation by always passing false to onInitWallet.
 */
package com.fenrovio.chat.wallet.sdk.login

private suspend fun notifyWalletInitFailed(onInitWallet: (Boolean) -> Unit) {
    onInitWallet(false)
}
