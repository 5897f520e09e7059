/*
 * Holds a token's symbol together with its number of decimals.
 */
package com.fenrovio.chat.wallet.sdk.model

data class TokenMetaData(
    val symbol: String,
    val decimals: Int,
)
