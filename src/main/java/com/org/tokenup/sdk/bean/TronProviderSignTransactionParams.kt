package com.org.tokenup.sdk.bean

/**
 * Internal parameter model for signing a transaction
 */
data class TronProviderSignTransactionParams(
    val privateKey: String,
    val fromAddress: String,
    val transaction: String,
    val input: String?
)
