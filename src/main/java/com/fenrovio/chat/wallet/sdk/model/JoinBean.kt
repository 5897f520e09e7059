/*
 * Pairs one chain type with a list of addresses under it.
 */
package com.fenrovio.chat.wallet.sdk.model

data class JoinBean(val chain_type: String, val address: List<String>)
