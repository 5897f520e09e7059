/*
 * Describes a coin by name, symbol, logo and decimal, all defaulting to null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class CoinInfo(
    val decimal: Int? = null,
    val logo: String? = null,
    val name: String? = null,
    val symbol: String? = null,
)
