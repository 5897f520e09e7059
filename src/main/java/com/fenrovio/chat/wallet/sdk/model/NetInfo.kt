/*
 * Immutable description of one network: names, chain type and id, logo, explorer, node list, coin,
 * and several path and query strings.
 */
package com.fenrovio.chat.wallet.sdk.model

/**
 * Every property defaults to null, so any subset may be supplied and readers must null-check each
 * value before use.
 */
data class NetInfo(
    val chainName: String? = null,
    val chainFullName: String? = null,
    val chainType: String? = null,
    val logo: String? = null,
    val chainid: Long? = null,
    val explorer: String? = null,
    val node: List<NetNode>? = null,
    val coin: CoinInfo? = null,
    val accountPath: String? = null,
    val txPath: String? = null,
    val balanceInquiry: String? = null,
    val transactionList: String? = null,
    val eip1559: Int? = null,
    val custom: Boolean? = null,
)
