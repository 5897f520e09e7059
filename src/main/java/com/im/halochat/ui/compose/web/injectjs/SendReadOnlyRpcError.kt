/*
 * Sends the given message as the error reply to the manager's current request.
 */
package com.im.halochat.ui.compose.web.injectjs

internal fun sendReadOnlyRpcError(
    manager: EvmInjectJsChainManager,
    error: String,
) {
    manager.bridgeHandler.sendResponseError(manager.request.id, error)
}
