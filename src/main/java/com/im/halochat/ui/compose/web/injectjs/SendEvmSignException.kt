/*
 * Sends a signing failure's message, or "Sign error" if it has none, to the page as the error
 * reply, then closes the confirm flow with that message.
 */
package com.im.halochat.ui.compose.web.injectjs

internal fun sendEvmSignException(
    throwable: Throwable,
    manager: EvmInjectJsChainManager,
) {
    val error = throwable.message ?: "Sign error"
    manager.bridgeHandler.sendResponseError(manager.request.id, error)
    DappConfirmManager.finishConfirmFlow(error)
}
