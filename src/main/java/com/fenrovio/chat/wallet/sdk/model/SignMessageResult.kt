/*
 * Signing output; signature and public key both default to null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class SignMessageResult(
    val signature: String? = null,
    val publicKey: String? = null
)
