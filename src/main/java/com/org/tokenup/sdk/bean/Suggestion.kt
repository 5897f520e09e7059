/*
 * Pairs two gas fee suggestions, both kept as strings rather than numbers.
 */
package com.org.tokenup.sdk.bean

data class Suggestion(
    val suggestedMaxFeePerGas: String,
    val suggestedMaxPriorityFeePerGas: String
)
