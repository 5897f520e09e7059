/*
 * Groups the RPC URL, private key, addresses and amount for a Solana transfer; tokenAddress
 * defaults to null and isWikon to false.
 */
package com.org.tokenup.sdk.bean

data class SolanaSignedTransactionParams(
    val rpcUrl: String,
    val privateKey: String,
    val fromAddress: String,
    val toAddress: String,
    val tokenAddress: String? = null,
    val isWikon: Boolean = false,
    val amount: String,
)
