/*
 * Names a currency by name, sign and symbol, all required non-null strings.
 */
package com.fenrovio.chat.wallet.sdk.model

data class CurrencyBean(
    val name: String, val sign: String, val symbol: String
)
