/*
 * Holds a chain record; only chain_id, explore_url and isShow are non-null, and isShow starts
 * false. Every var field can change after construction.
 */
package com.fenrovio.chat.wallet.sdk.model

data class ChainBean(
    val chain_category: String?,
    val chain_id: Long,
    val explore_url: String,
    val chain_logo: Any?,
    val chain_name: String?,
    val node: List<Node>?,
    val chain_type: String?,
    var isShow: Boolean = false,
    var alias: String?,
    var tx_path: String?,
    var account_path: String?,
    var net_type: String?,
    var eip1559: Int?,
    var transaction_list: Int?
)
