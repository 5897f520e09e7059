/*
 * Carries transaction fields, all nullable, so any of them may be absent.
 */
package com.fenrovio.chat.wallet.sdk.model

/**
 * Amounts and fee fields are strings, while chainId, nonce and type are numeric.
 */
data class WalletParams(
    val chainId: Long?,
    val data: String?,
    val from: String?,
    val nonce: Int?,
    val to: String?,
    val type: Int?,
    val value: String?,
    val transaction: String?,
    val maxPriorityFeePerGas: String?,// eip 1559使用
    val maxFeePerGas: String?,
    val gasPrice: String?,
    val gasLimit:String?

)
