package com.org.tokenup.sdk.bean

import java.math.BigInteger

/**
 * gas的封装item
 */
data class GasItem(
    val gasLimit: BigInteger,
    val maxFeePerGas: BigInteger,
    val maxPriorityFeePerGas: BigInteger,
    val gasFee: BigInteger,
)
