/*
 * Carries one transfer's chain, token, amount, parties, transaction and price fields, all nullable
 * with null defaults, so any subset of them builds a value.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

data class TransferMsgData(
    val chainType: String? = null,
    val chainId: String? = null,
    val amount: String? = null,
    val desc: String? = null,
    val sendTo: String? = null,
    val chainIcon: String? = null,
    val tokenIcon: String? = null,
    val symbol: String? = null,
    val from: String? = null,
    val to: String? = null,
    val txId: String? = null,
    val txFee: String? = null,
    val currentPrice: String? = null,
    val time: Long? = null
) {
    /**
     * Two chain type constants; chainType itself is a free String.
     */
    companion object {
        const val CHAIN_TRON = "Tron"
        const val CHAIN_ETH = "ETH"
    }
}
