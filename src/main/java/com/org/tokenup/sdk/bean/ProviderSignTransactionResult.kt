/*
 * Carries a single signed transaction as a non-null string.
 */
package com.org.tokenup.sdk.bean

data class ProviderSignTransactionResult(
    val signedTransaction: String,
)
