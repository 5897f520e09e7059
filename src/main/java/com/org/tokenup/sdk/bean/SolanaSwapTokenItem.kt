/*
 * Describes one token in a swap: its mint, its direction, an optional amount and the kind of that
 * amount.
 */
package com.org.tokenup.sdk.bean

import java.math.BigInteger

data class SolanaSwapTokenItem(
    val tokenMint: String,
    val direction: String,
    val amount: BigInteger?,
    val amountType: String,
    val symbol: String? = null,
    val decimals: Int? = null,
) {
    companion object {
        /**
         * String constants for direction, one for the paying side and one for the receiving side.
         */
        const val DIRECTION_PAY = "pay"
        const val DIRECTION_RECEIVE = "receive"
        /**
         * String constants for amountType: a max bound, a min bound or an exact value.
         */
        const val AMOUNT_MAX = "max"
        const val AMOUNT_MIN = "min"
        const val AMOUNT_EXACT = "exact"
    }
}
