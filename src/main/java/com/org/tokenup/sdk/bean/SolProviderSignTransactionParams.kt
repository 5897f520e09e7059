package com.org.tokenup.sdk.bean

/** Parameters for the Solana provider sign-transaction call. */
data class SolProviderSignTransactionParams(
    val privateKey: String,
    val transaction: String,
)
