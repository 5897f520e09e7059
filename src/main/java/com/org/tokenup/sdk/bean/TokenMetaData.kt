/*
 * Pairs a token symbol with its decimal count; neither may be null.
 */
package com.org.tokenup.sdk.bean

data class TokenMetaData(
    val symbol: String,
    val decimals: Int
)
