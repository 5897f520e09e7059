/*
 * Bundles a method, transaction strings, chain and account ids, raw and parsed business
 * parameters, and message fields that default to empty and -1.
 */
package com.fenrovio.chat.wallet.sdk.model

data class WalletContentBean(
    val method: String?,
    val transaction: String?,
    val transactions: List<String>? = null,
    val chainType: String?,
    val chainId: Long?,
    val accountId: String?,
    val businessParams: String?,
    var jsonBusinessParams: BusinessParams?,
    var message: String? = "",
    var displayMessage: String? = "",
    var messageType: Int? = -1,
)
