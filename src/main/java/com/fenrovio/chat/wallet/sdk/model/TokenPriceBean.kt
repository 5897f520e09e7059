/*
 * Holds one token's market quote, keeping every figure as text, with four supply and valuation
 * fields allowed to be null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class TokenPriceBean(
    val id: Long,
    val tp_id: Long,
    val name: String,
    val symbol: String,
    val fiat_code: String,
    val price: String,
    val market_cap: String,
    val volume_24h: String,
    val volume_change_24h: String,
    val percent_change_1h: String,
    val percent_change_24h: String,
    val percent_change_7d: String,
    val percent_change_30d: String,
    val fully_diluted_valuation: String?,
    val circulating_supply: String?,
    val total_supply: String?,
    val max_supply: String?
) {
    //货币符号
    fun fetchCurrencySymbol(): String {
        // Returns the same dollar sign for every instance, without reading fiat_code.
        return "$"
    }
}
