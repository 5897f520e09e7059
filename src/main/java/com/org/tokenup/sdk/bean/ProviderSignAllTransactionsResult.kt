/*
 * Carries the signed transactions as a list of strings.
 */
package com.org.tokenup.sdk.bean

data class ProviderSignAllTransactionsResult(
    val signedTransactions: List<String> // 返回签名后的交易列表
)
