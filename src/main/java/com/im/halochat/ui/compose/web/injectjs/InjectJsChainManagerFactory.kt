/*
 * Picks the chain manager for a resolved wallet chain type and passes the bridge, host and request
 * through unchanged. Matching is exact and case-sensitive, so any other string, including an empty
 * one, gets UnknownInjectJsChainManager.
 */
package com.im.halochat.ui.compose.web.injectjs

object InjectJsChainManagerFactory {
    fun create(
        bridgeHandler: InjectJsBridgeHandler,
        host: String,
        request: InjectJsRequestPayload,
        walletChainType: String
    ): BaseInjectJsChainManager {
        return when (walletChainType) {
            "Ethereum" -> EvmInjectJsChainManager(bridgeHandler, host, request, walletChainType)
            "Solana" -> SolInjectJsChainManager(bridgeHandler, host, request, walletChainType)
            "Tron" -> TronInjectJsChainManager(bridgeHandler, host, request, walletChainType)
            else -> UnknownInjectJsChainManager(bridgeHandler, host, request, walletChainType)
        }
    }
}
