/*
 * Holds every input for one transfer across the supported chain types: EVM fee fields, a TRON fee
 * limit and presigned-call fields all share one object. The two builder methods copy only the
 * subset each chain's signing parameters take, leaving the rest unread here.
 */
package com.org.tokenup.sdk.bean

import java.math.BigInteger

// 转账参数
data class TransferParams(
    val fromAddress: String,
    val toAddress: String,
    val amount: String,
    val tokenAddress: String? = null, // null表示主币转账
    val blockchainType: BlockchainType,
    val rpcUrl: String,
    val privateKey: String,
    // ETH等链参数（EIP-1559支持）
    val gasPrice: BigInteger? = null,           // 传统gas price
    val gasLimit: BigInteger? = null,
    val maxPriorityFeePerGas: BigInteger? = null, // EIP-1559: 矿工小费
    val maxFeePerGas: BigInteger? = null,         // EIP-1559: 最大gas费
    // TRON参数
    val feeLimit: Long? = null,
    val isWikon: Boolean = false,
    val nonce: Int = -1,
    val decimal: Int = -1, // 判断代币精度
    val chainId: Long = 0L,
    // 已签名交易参数
    val value: BigInteger? = null,
    val data: String = "",
    val apiKey: String = ""
){
    // 生成签名参数
    fun toSignedTransactionParams(): TronSignedTransactionParams {
        // Arguments are positional, so their order must track the TronSignedTransactionParams
        // constructor. Gas, EIP-1559, nonce, chainId and isWikon are dropped, and decimal passes
        // through even at its -1 default.
        return TronSignedTransactionParams(
            rpcUrl,
            privateKey,
            amount,
            fromAddress,
            toAddress,
            tokenAddress,
            feeLimit,
            decimal
        )
    }

    // 生成Solana签名参数
    fun toSolanaSignedTransactionParams(): SolanaSignedTransactionParams {
        // Amount is positional here too, but last, unlike the TRON builder. isWikon is carried
        // over, while feeLimit and decimal are not.
        return SolanaSignedTransactionParams(
            rpcUrl,
            privateKey,
            fromAddress,
            toAddress,
            tokenAddress,
            isWikon,
            amount
        )
    }
}
