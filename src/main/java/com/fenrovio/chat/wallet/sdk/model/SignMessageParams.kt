/*
 * Groups the inputs for signing a message; only chain, message and password are required.
 */
package com.fenrovio.chat.wallet.sdk.model

data class SignMessageParams(
    val chainType: String,
    val message: String,
    val password: String,
    val accountId: String? = null,
    val version: String? = null,
    val rpc: String? = null,
    val messageType: Int? = null
)
