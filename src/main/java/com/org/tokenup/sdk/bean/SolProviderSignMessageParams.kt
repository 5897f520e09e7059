package com.org.tokenup.sdk.bean

/** Parameters for the Solana provider sign-message call. */
data class SolProviderSignMessageParams(
    val privateKey: String,
    val messageBase58: String,
    val display: String? = null,
)
