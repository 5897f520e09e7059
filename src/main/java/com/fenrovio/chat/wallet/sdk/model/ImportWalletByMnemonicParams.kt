/*
 * Carries the chain type, mnemonic and password needed to import a wallet.
 */
package com.fenrovio.chat.wallet.sdk.model

data class ImportWalletByMnemonicParams(
    val chainType: String,
    val mnemonic: String,
    val password: String
)
