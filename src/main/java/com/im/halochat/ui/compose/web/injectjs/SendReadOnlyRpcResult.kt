/*
 * Replies to a read-only RPC call with its result, or with a fixed error when the result is
 * missing.
 */
package com.im.halochat.ui.compose.web.injectjs

import org.json.JSONObject

internal fun sendReadOnlyRpcResult(
    result: Any?,
    manager: EvmInjectJsChainManager,
) {
    // Kotlin null and JSONObject.NULL both count as empty, so a JSON null result gets an error
    // reply instead of a code 0 reply.
    if (result != null) {
        if (result != JSONObject.NULL) {
            manager.bridgeHandler.sendResponse(
                InjectJsResponsePayload(
                    manager.request.id,
                    0,
                    result
                )
            )
            return
        }
    }
    val error = "RPC result is empty"
    manager.bridgeHandler.sendResponseError(manager.request.id, error)
}
