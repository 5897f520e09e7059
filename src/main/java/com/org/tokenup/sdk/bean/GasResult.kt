/*
 * Groups the low, medium and high gas tiers with the estimated base fee.
 */
package com.org.tokenup.sdk.bean

import java.math.BigInteger

data class GasResult(
    val low: GasItem,
    val medium: GasItem,
    val high: GasItem,
    val estimatedBaseFee: BigInteger
)
