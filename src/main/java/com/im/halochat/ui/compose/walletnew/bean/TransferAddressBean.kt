/*
 * Immutable grouping of a wallet name with its transfer accounts, whose list order is kept as
 * given.
 */
package com.im.halochat.ui.compose.walletnew.bean

data class TransferAddressBean(
    val walletName: String,
    val account: List<TransferAccountBean>
)
