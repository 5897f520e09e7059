/*
 * Signs an EVM approve transaction that an injected-JS dapp requested, optionally broadcasting it,
 * and reports the outcome back over the bridge. Gas comes from the dapp's JSON request when it has
 * any gas field, otherwise from the gas item currently selected in DappGasDataManager. Signing
 * runs on the caller's coroutine through the wallet SDK, then work switches to the main dispatcher
 * to close the confirm flow and answer request.id.
 */
package com.im.halochat.ui.compose.web.injectjs

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.WalletParams
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.im.halochat.utils.GsonTools
import com.org.tokenup.sdk.bean.EvmParsedTxData
import com.org.tokenup.sdk.bean.EvmProviderSignTransactionParams
import com.org.tokenup.sdk.bean.ProviderSignAndSendResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.math.BigDecimal
import java.math.BigInteger

suspend fun EvmInjectJsChainManager.signApproveTransaction(
    params: JSONObject,
    pwd: String,
    pref: DappAccountPref,
    walletParams: WalletParams,
    transferDataString: String,
    parseTx: EvmParsedTxData,
    rpcUrl: String,
    isMethodSendTx: Boolean,
) {
    val item: GasItem? = DappGasDataManager.selectedGasItemState.value
    // Gas values supplied by the dapp take precedence over the locally selected gas item
    val hasGasParams = params.has("gas") || params.has("gasLimit")
    // The check runs before runCatching, so this exception escapes to the caller instead of
    // becoming a bridge error response.
    if (!hasGasParams && item?.gasLimit == BigDecimal.ONE) {
        throw Exception(
            LanguageUtils.getUiStringCommon(R.string.a_wallet_gas_estimation_failed)
        )
    }
    // Covers exceptions thrown while fetching the key, building data or calling the SDK, unlike a
    // failed Result, which the inner onFailure handles.
    runCatching {
        val privateKey = fetchPrivateKey(pwd, "Ethereum", pref.walletId, pref.accountId)
        val data = queryData(transferDataString, BigDecimal(parseTx.amount ?: BigInteger.ZERO))
        val providerParams = EvmProviderSignTransactionParams(
            privateKey = privateKey,
            rpcUrl = rpcUrl,
            chainId = pref.chainId,
            from = walletParams.from ?: "",
            to = walletParams.to ?: "",
            value = params.optString("value", "0x0"),
            gas = when {
                // gasLimit wins over gas, so a request with gas "0x5208" and gasLimit "0x7530"
                // signs with "0x7530". With dapp gas fields present, the fee fields use org.json
                // optString, which yields an empty string for absent keys.
                params.has("gasLimit") -> params.optString("gasLimit")
                params.has("gas") -> params.optString("gas")
                else -> item?.gasLimit?.toString(16)
            },
            gasPrice = if (hasGasParams) params.optString("gasPrice") else item?.gasFee?.toString(16),
            maxFeePerGas = if (hasGasParams) params.optString("maxFeePerGas") else item?.maxFeePerGas?.toString(16),
            maxPriorityFeePerGas = if (hasGasParams) params.optString("maxPriorityFeePerGas") else item?.maxPriorityFeePerGas?.toString(16),
            nonce = params.optString("nonce"),
            data = data,
        )

        // Only the send path is expected to yield a ProviderSignAndSendResult, whose hash then
        // goes to noticeStatus.
        val result: Result<Any> = if (!isMethodSendTx) {
            HaloWalletSdk.getInstance().providerSignTransaction(providerParams)
        } else {
            HaloWalletSdk.getInstance().providerSignAndSendTransaction(providerParams)
        }
        withContext(Dispatchers.Main) {
            result.onSuccess {
                // Runs before the status notice and the bridge response.
                DappConfirmManager.finishConfirmFlow()
                (it as? ProviderSignAndSendResult)?.let { txResult ->
                    DappConfirmManager.noticeStatus(
                        chainId = pref.chainId,
                        chainType = pref.chainType,
                        address = pref.address,
                        hash = txResult.txHash,
                        isApprove = true,
                    )
                }
                // Code 0 marks success, and the SDK result is serialized as JSON.
                bridgeHandler.sendResponse(
                    InjectJsResponsePayload(
                        request.id,
                        0,
                        GsonTools.toJson(it),
                    )
                )
            }.onFailure {
                // The differing fallback texts tell a failed SDK Result apart from a thrown
                // exception ("Sign error").
                val msg = it.message ?: "Sign failed"
                bridgeHandler.sendResponseError(request.id, msg)
                DappConfirmManager.finishConfirmFlow(msg)
            }
        }
    }.onFailure {
        withContext(Dispatchers.Main) {
            val msg = it.message ?: "Sign error"
            bridgeHandler.sendResponseError(request.id, msg)
            DappConfirmManager.finishConfirmFlow(msg)
        }
    }
}
