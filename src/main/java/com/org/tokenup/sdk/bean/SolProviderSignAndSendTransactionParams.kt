package com.org.tokenup.sdk.bean

/**
 * Unlike the sign-only params, this also carries the rpcUrl used for broadcasting.
 */
data class SolProviderSignAndSendTransactionParams(
    val privateKey: String,
    /** Solana RPC endpoint to broadcast the signed transaction to. */
    val rpcUrl: String,
    val transaction: String,
)
