/*
 * Groups the low, medium and high fee tiers with an estimated base fee, and any of them may be
 * null.
 */
package com.fenrovio.chat.wallet.sdk.model

import java.math.BigInteger

data class GasResult(
    val low: GasItem?,
    val medium: GasItem?,
    val high: GasItem?,
    val estimatedBaseFee: BigInteger?
)
