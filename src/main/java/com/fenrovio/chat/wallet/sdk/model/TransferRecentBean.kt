/*
 * Pairs a chain type string with an address string.
 */
package com.fenrovio.chat.wallet.sdk.model

data class TransferRecentBean(
    val chainType: String,
    val address: String
)
