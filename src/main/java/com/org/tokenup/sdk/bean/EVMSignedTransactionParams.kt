package com.org.tokenup.sdk.bean

import java.math.BigInteger

/**
 * 签名交易参数封装
 */
data class EVMSignedTransactionParams(
    val rpcUrl: String,                  // RPC 节点
    val privateKey: String,              // 发送方私钥
    val toAddress: String,               // 目标地址
    val chainId: Long,                   // 链 ID
    val gasLimit: BigInteger? = null,    // gas limit
    val maxPriorityFeePerGas: BigInteger? = null, // EIP1559: tip
    val maxFeePerGas: BigInteger? = null,         // EIP1559: gas cap
    val gasPrice: BigInteger? = null,             // Legacy: gasPrice
    val value: BigInteger? = null,               // 转账金额
    val isEip1559: Boolean = true,                // true: EIP1559 签名；false: Legacy 签名
    val data: String = "",                        // 合约 call data
    val nonce: Int = -1
)
