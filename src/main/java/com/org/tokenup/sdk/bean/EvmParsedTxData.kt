/*
 * Holds decoded EVM transaction data: a type tag plus whichever amount, addresses and contract
 * apply, with the rest defaulting to null.
 */
package com.org.tokenup.sdk.bean

import java.math.BigInteger

/**
 * 解析后的交易数据结构
 */
data class EvmParsedTxData(
    val type: String,  // 交易类型：approve/transfer/transferFrom/unknown
    val amount: BigInteger? = null,  // 交易金额
    val spender: String? = null,  // 授权目标地址
    val to: String? = null,  // 接收方地址
    val from: String? = null,  // 转出源地址
    val contractAddress: String? = null,  // 合约/代币地址
) {
    /**
     * Constants for the four type strings; type is a plain String, so other values are not
     * rejected.
     */
    companion object {
        const val TYPE_APPROVE = "approve"
        const val TYPE_TRANSFER = "transfer"
        const val TYPE_TRANSFER_FROM = "transferFrom"
        const val TYPE_UNKNOWN = "unknown"
    }
}
