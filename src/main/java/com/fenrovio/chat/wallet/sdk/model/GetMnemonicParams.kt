/*
 * Parameter pair of a password and an account id, both required non-null strings.
 */
package com.fenrovio.chat.wallet.sdk.model

data class GetMnemonicParams(
    val password: String,
    val accountId: String
)
