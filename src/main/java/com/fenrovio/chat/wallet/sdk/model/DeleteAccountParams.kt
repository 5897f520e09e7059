/*
 * Pairs a required account id with a required password; neither may be null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class DeleteAccountParams(
    val accountId: String,
    val password: String
)
