/*
 * Groups the RPC endpoint, key, parties, string amount and optional TRC20 contract, fee limit and
 * decimals used to sign a Tron transfer.
 */
package com.org.tokenup.sdk.bean

data class TronSignedTransactionParams(
    val rpcUrl: String,
    val privateKey: String,
    val amount: String,
    val fromAddress: String,
    val toAddress: String,
    val tokenAddress: String? = null, // TRC20代币合约地址
    val feeLimit: Long?,
    val decimal: Int = -1, // 代币精度
    val apiKey: String = "" // API key
)
