/*
 * Turns a signing Result into the bridge reply for the current request. On success it closes the
 * confirm flow, reports the transaction hash's status when the data is a sign-and-send result, and
 * sends the data as JSON with code 0. On failure it sends the error message and closes the flow
 * with it.
 */
package com.im.halochat.ui.compose.web.injectjs

import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.im.halochat.utils.GsonTools
import com.org.tokenup.sdk.bean.ProviderSignAndSendResult

internal fun sendEvmSignOutcome(
    outcome: Result<Any?>,
    manager: EvmInjectJsChainManager,
    pref: DappAccountPref,
) {
    outcome
        .fold(
            onSuccess = { data ->
                DappConfirmManager.finishConfirmFlow()
                val signResult = data as? ProviderSignAndSendResult
                if (signResult != null) {
                    // Only ProviderSignAndSendResult data carries a txHash, so any other success
                    // data skips this status notice.
                    DappConfirmManager.noticeStatus(
                        pref.chainId,
                        pref.chainType,
                        pref.address,
                        signResult.txHash,
                        false,
                    )
                }
                val json = GsonTools.toJson(data)
                manager.bridgeHandler.sendResponse(
                    InjectJsResponsePayload(
                        manager.request.id,
                        0,
                        json
                    )
                )
            },
            onFailure = { throwable ->
                val error = throwable.message ?: "Sign failed"
                manager.bridgeHandler.sendResponseError(manager.request.id, error)
                DappConfirmManager.finishConfirmFlow(error)
            }
        )
}
