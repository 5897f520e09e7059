/*
 * Bundles one private key with a list of transaction strings, which may be empty.
 */
package com.org.tokenup.sdk.bean

data class SolProviderSignAllTransactionsParams(
    val privateKey: String,
    val transactions: List<String>,
)
