/*
 * One fee tier held as non-null BigInteger values, unlike the string-based GasInfo.
 */
package com.fenrovio.chat.wallet.sdk.model

import java.math.BigInteger

data class GasItem(
    val gasLimit: BigInteger,
    val maxFeePerGas: BigInteger,
    val maxPriorityFeePerGas: BigInteger,
    val gasFee: BigInteger
)
