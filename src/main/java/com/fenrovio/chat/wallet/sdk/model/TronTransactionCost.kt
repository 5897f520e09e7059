/*
 * Holds three nullable cost figures: two Long fees and one BigDecimal fee.
 */
package com.fenrovio.chat.wallet.sdk.model

import java.math.BigDecimal

data class TronTransactionCost(
    val bandwidthFee: Long?,
    val energyFee: Long?,
    val trxFee: BigDecimal?
)
