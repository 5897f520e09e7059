package com.im.halochat.ui.compose.wallet.token

import com.im.halochat.ui.compose.wallet.history.HistoryListBean

/**
 * icon is typed Any, so any value is accepted; amount and value are text.
 */
data class WalletAccount(
    val icon:Any,
    val name:String,
    val amount:String,
    val value:String,
    val symbol:String,
    val address:String,
    val history: List<HistoryListBean>
)
