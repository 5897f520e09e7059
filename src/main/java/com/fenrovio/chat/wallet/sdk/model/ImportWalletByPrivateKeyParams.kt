/*
 * Carries the chain type, private key and password needed to import a wallet.
 */
package com.fenrovio.chat.wallet.sdk.model

data class ImportWalletByPrivateKeyParams(
    val chainType: String,
    val privateKey: String,
    val password: String
)
