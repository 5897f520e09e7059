/*
 * Holds the same password and account id as the mnemonic parameters plus a chain type, and all
 * three are non-null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class GetPrivateKeyParams(
    val chainType: String,
    val password: String,
    val accountId: String
)
