/*
 * Signs a message for a dapp with the current account's private key and reports the signature or
 * an error back to the page through the bridge. The key is fetched with the user's password before
 * the SDK signs, and the bridge reply and the closing of the confirm flow both run on the main
 * thread.
 */
package com.im.halochat.ui.compose.web.injectjs

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.org.tokenup.sdk.bean.EvmProviderSignMessageParams

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通用签名
 */
internal suspend fun EvmInjectJsChainManager.requestPasswordAndSign(
    pwd: String,
    pref: DappAccountPref,
    address: String?,
    message: String,
    messageType: Int
) {
    try {
        // Any exception thrown here or by the signing call is reported by the catch below,
        // including the one from address!! when address is null.
        val privateKey: String = fetchPrivateKey(pwd, "Ethereum", pref.walletId, pref.accountId)
        val signResult = HaloWalletSdk.instance.providerSignMessage(
            EvmProviderSignMessageParams(
                privateKey = privateKey,
                address = address!!,
                message = message,
                messageType = messageType
            )
        )
        withContext(Dispatchers.Main) {
            if (signResult.isSuccess) {
                // The flow closes with no message on success, before the signature is sent. A
                // successful result with no value still answers the page with "Sign failed".
                DappConfirmManager.finishConfirmFlow()
                signResult.getOrNull()?.let { sendSignResponse(it.signature) }
                    ?: run {
                        bridgeHandler.sendResponseError(request.id, "Sign failed")
                    }
            } else {
                val errorMsg = signResult.exceptionOrNull()?.message ?: "Sign failed"
                // On failure the page gets the error first, then the confirm flow closes with the
                // same message.
                bridgeHandler.sendResponseError(request.id, errorMsg)
                DappConfirmManager.finishConfirmFlow(errorMsg)
            }
        }
    } catch (e: Throwable) {
        withContext(Dispatchers.Main) {
            val errorMsg = e.message ?: "Sign error"
            bridgeHandler.sendResponseError(request.id, errorMsg)
            DappConfirmManager.finishConfirmFlow(errorMsg)
        }
    }
}
