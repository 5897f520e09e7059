/*
 * Signs and broadcasts an EVM transaction that a web page requested through the injected provider,
 * then answers that page request over the bridge. run() builds the SDK parameters from the page's
 * JSON, a private key and RPC URL obtained through the manager for the stored dapp account, and
 * gas values taken either from the page or from the estimated GasItem. The SDK's Result decides
 * the outcome: a returned hash is passed to noticeStatus and sent back through sendSignResponse.
 * Every failure path, whether thrown or reported by the Result, answers the request id with an
 * error and ends the confirm flow.
 */
package com.im.halochat.ui.compose.web.injectjs

import android.util.Log
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.im.halochat.utils.GsonTools
import com.org.tokenup.sdk.bean.EvmProviderSignTransactionParams
import java.math.BigInteger
import org.json.JSONObject

class TransactionSignAndSend(
    private val jsonParams: JSONObject,
    private val gasData: GasItem? ,
    private val manager: EvmInjectJsChainManager,
    private val pwd: String,
    private val pref: DappAccountPref,
) {
    suspend fun run() {
        try {
            // If the page supplied "gas" or "gasLimit", all four fee fields come from the page
            // JSON and gasData is ignored.
            val explicitSendParams = jsonParams.has("gas") || jsonParams.has("gasLimit")
            // A gas limit of 1 marks a failed gas estimation
            if (!explicitSendParams && gasData?.gasLimit == BigInteger.ONE) {
                throw Exception(LanguageUtils.getUiStringCommon(R.string.a_wallet_gas_estimation_failed))
            }
            // Any failure while fetching the key or the RPC URL is thrown and lands in the catch
            // block below.
            val privateKey = manager.fetchPrivateKey(pwd, "Ethereum", pref.walletId, pref.accountId)
            val rpcUrl = manager.queryRpcUrl(pref.chainId, pref.chainType)
            val sdkParams = EvmProviderSignTransactionParams(
                privateKey,
                rpcUrl,
                pref.chainId,
                jsonParams.optString("from", pref.address),
                jsonParams.optString("to"),
                jsonParams.optString("value", "0x0"),
                when {
                    // "gasLimit" wins when both keys are present. The estimated BigInteger is
                    // written as bare hex, so 21000 becomes "5208".
                    jsonParams.has("gasLimit") -> jsonParams.optString("gasLimit")
                    jsonParams.has("gas") -> jsonParams.optString("gas")
                    else -> gasData?.gasLimit?.toString(16)
                },
                if (explicitSendParams) jsonParams.optString("gasPrice") else gasData?.gasFee?.toString(16),
                if (explicitSendParams) jsonParams.optString("maxFeePerGas") else gasData?.maxFeePerGas?.toString(16),
                if (explicitSendParams) jsonParams.optString("maxPriorityFeePerGas") else gasData?.maxPriorityFeePerGas?.toString(16),
                jsonParams.optString("nonce"),
                jsonParams.optString("data")
            )
            Log.e(manager.tag, "handleSendTransaction params:" + GsonTools.toJson(manager.request))
            val signResult = HaloWalletSdk.getInstance().providerSignAndSendTransaction(sdkParams)
            if (signResult.isSuccess) {
                // On success the confirm flow is ended before checking for a null result, so the
                // null case finishes it without a message.
                DappConfirmManager.finishConfirmFlow()
                val result = signResult.getOrNull()
                Log.e(manager.tag, "handleSendTransaction handleSendTransaction success:" + GsonTools.toJson(result))
                if (result == null) {
                    manager.bridgeHandler.sendResponseError(manager.request.id, "Send transaction failed")
                    return
                }
                DappConfirmManager.noticeStatus(
                    pref.chainId,
                    pref.chainType,
                    pref.address,
                    result.txHash,
                    false
                )
                // A null hash is sent as an empty string.
                manager.sendSignResponse(result.txHash.orEmpty())
                return
            } else {
                val error = signResult.exceptionOrNull()
                val errorMsg = error?.message ?: "Send transaction failed"
                manager.bridgeHandler.sendResponseError(manager.request.id, errorMsg)
                DappConfirmManager.finishConfirmFlow(errorMsg)
                Log.e(manager.tag, "handleSendTransaction error:" + errorMsg)
                return
            }
        } catch (e: Throwable) {
            // This catch covers exceptions thrown before or during the SDK call, not failures the
            // SDK reports through its Result.
            val errorMsg = e.message ?: "Transaction error"
            manager.bridgeHandler.sendResponseError(manager.request.id, errorMsg)
            DappConfirmManager.finishConfirmFlow(errorMsg)
            return
        }
    }
}
