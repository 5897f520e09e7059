/*
 * Describes one transaction entry, with amount and gas kept as strings; its state is Succeed
 * unless another is given.
 */
package com.im.halochat.ui.compose.wallet.history

data class HistoryBean(
    val transactionType: TransactionType,
    val transactionState: TransactionState = TransactionState.Succeed,
    val link: String,
    val symbol: String,
    val amount: String,
    val gas: String,
)
