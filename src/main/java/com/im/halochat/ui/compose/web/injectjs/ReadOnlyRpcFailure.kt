/*
 * Turns a failed read-only RPC call into an error response for the pending bridge request, using
 * the exception's message or a fixed fallback text.
 */
package com.im.halochat.ui.compose.web.injectjs

class ReadOnlyRpcFailure(
    private val manager: EvmInjectJsChainManager,
    private val error: Throwable
) {
    fun sendError() {
        manager.bridgeHandler.sendResponseError(
            manager.request.id,
            error.message ?: "RPC request failed"
        )
    }
}
