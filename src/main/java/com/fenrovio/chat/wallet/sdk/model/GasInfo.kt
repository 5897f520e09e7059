/*
 * Fee settings held as nullable strings, with a flag that marks the EIP-1559 fee style.
 */
package com.fenrovio.chat.wallet.sdk.model

data class GasInfo(
    val txFee: String?,
    val isEip1559: Boolean,
    val gasLimit: String?,
    val gasPrice: String?,
    val maxFeePerGas: String?,
    val maxPriorityFeePerGas: String?,
)
