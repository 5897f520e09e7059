package com.org.tokenup.sdk.bean

/**
 * Internal parameter model for signing a message
 */
data class TronProviderSignMessageParams(
    val privateKey: String,
    val address: String,
    val messageHex: String
)
