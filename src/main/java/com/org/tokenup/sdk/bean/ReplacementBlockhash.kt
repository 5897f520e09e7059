/*
 * Pairs a blockhash with its last valid block height; either one may be null.
 */
package com.org.tokenup.sdk.bean

data class ReplacementBlockhash(
    val blockhash: String?,
    val lastValidBlockHeight: Long?,
)
