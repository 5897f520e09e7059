/*
 * Groups the transaction entries listed under one time label.
 */
package com.im.halochat.ui.compose.wallet.history

data class HistoryListBean(
    val time: String,
    val historyList: List<HistoryBean>
)
