/*
 * Describes a parsed Solana swap: the token items, route path, optional recipient and deadline,
 * and the program ID.
 */
package com.org.tokenup.sdk.bean

import java.math.BigInteger

data class SolanaSwapParsedData(
    val swapType: String,
    val tokens: List<SolanaSwapTokenItem>,
    val path: List<String>,
    val recipient: String?,
    val deadline: BigInteger?,
    val programId: String,
) {
    companion object {
        /**
         * String constant that swapType can take for a Jupiter swap.
         */
        const val TYPE_JUPITER_SWAP = "jupiterSwap"
    }
}
