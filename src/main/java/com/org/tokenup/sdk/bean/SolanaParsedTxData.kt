/*
 * Holds the list of parsed instructions from one Solana transaction.
 */
package com.org.tokenup.sdk.bean

data class SolanaParsedTxData(
    val instructions: List<SolanaParsedInstruction>,
)
