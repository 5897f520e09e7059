/*
 * Replies to the current request with a fixed error when no RPC URL is available.
 */
package com.im.halochat.ui.compose.web.injectjs

internal fun sendRpcUrlEmptyError(manager: EvmInjectJsChainManager) {
    val error = "RPC URL is empty"
    manager.bridgeHandler.sendResponseError(manager.request.id, error)
}
