/*
 * Immutable value grouping a chain type, numeric chain id and address list for a history request.
 */
package com.fenrovio.chat.wallet.sdk.model

data class HistoryRequestBean(
    val chain_type: String,
    val chain_id: Long,
    val address: List<String>,
)
