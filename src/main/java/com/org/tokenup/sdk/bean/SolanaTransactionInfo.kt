/*
 * Holds a Solana transaction's result data; every field is nullable, so any value may be missing.
 */
package com.org.tokenup.sdk.bean

/**
 * Pre and post balance lists sit side by side so callers can compare them.
 */
data class SolanaTransactionInfo(
    val fee: Int?,
    val loadedAccountsDataSize: Int?,
    val loadedAddresses: LoadedAddresses?,
    val logs: List<String>?,
    val postBalances: List<Long>?,
    val postTokenBalances: List<TokenBalance>?,
    val preBalances: List<Long>?,
    val preTokenBalances: List<TokenBalance>?,
    val replacementBlockhash: ReplacementBlockhash?,
    val unitsConsumed: Int?
)
