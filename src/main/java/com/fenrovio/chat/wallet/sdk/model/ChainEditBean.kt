/*
 * Pairs a chain_id and chain_type with a mutable show flag.
 */
package com.fenrovio.chat.wallet.sdk.model

data class ChainEditBean(
        val chain_id: Long,
        val chain_type: String,
        var  show: Boolean
)
