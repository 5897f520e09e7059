package com.org.tokenup.sdk.bean

/**
 * Fee of a Solana transaction in lamports: the signature fee plus the priority fee set by its
 * ComputeBudget instructions.
 */
data class EstimatedFee(
    val fee: Long,
    val baseFee: Long,
    val priorityFee: Long,
    val computeUnitLimit: Long,
    val computeUnitPrice: Long,
)
