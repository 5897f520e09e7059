/*
 * One entry of NetInfo.node, whose five properties are all immutable and default to null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class NetNode(
    val t: String? = null,
    val u: String? = null,
    val appKey: String? = null,
    val header: Map<String, String>? = null,
    val addressFormat: Int? = null
)
