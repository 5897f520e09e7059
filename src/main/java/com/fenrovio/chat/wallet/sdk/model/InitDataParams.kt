/*
 * Bundles optional startup inputs; every field defaults to null, so callers pass only what they
 * have.
 */
package com.fenrovio.chat.wallet.sdk.model

data class InitDataParams(
    val accountInfo: String? = null,
    val password: String? = null,
    val connectInfo: String? = null,
    val netList: List<NetInfo>? = null,
    val selectedNodes: Map<String, NetNode>? = null,
    val envConfig: EnvConfig? = null
)
