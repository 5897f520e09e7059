/*
 * Bundles the addresses, optional token, amount, RPC endpoint and API key used to estimate fees.
 */
package com.org.tokenup.sdk.bean

/**
 * 估算交易费用参数
 */
data class EstimatedTransactionParams(
    val fromAddress: String,
    val toAddress: String,
    val tokenAddress: String? = null, // 代币地址，可为空
    val amount: String,
    val rpcUrl: String,
    val apiKey: String,
) {
    /**
     * Keeps the addresses, token and RPC URL but drops amount and apiKey, fixes the chain to TORN
     * and passes empty strings for the two remaining arguments.
     */
    fun toTransferParams(): TransferParams {
        return TransferParams(
            fromAddress,
            toAddress,
            "",
            tokenAddress,
            BlockchainType.TORN,
            rpcUrl,
            ""
        )
    }
}
