/*
 * Groups three nullable strings: a change, a symbol and an icon.
 */
package com.fenrovio.chat.wallet.sdk.model

data class AmountChange(
        val change: String?,
        val symbol: String?,
        val icon: String?
)
