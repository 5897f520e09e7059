/*
 * Handles an EVM sendTransaction request from a web page. Requests with no data and a value go to
 * the plain-transfer handler, and calldata parsed as an approve goes to the approval handler. Any
 * other request is turned into WalletParams and a WalletContentBean, gas is prepared, and the user
 * is asked to confirm. On acceptance a password step leads to TransactionSignAndSend. On refusal
 * or cancel the page gets a reject and the dialog is dismissed.
 */
package com.im.halochat.ui.compose.web.injectjs

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.BusinessParams
import com.fenrovio.chat.wallet.sdk.model.GasInfo
import com.fenrovio.chat.wallet.sdk.model.WalletContentBean
import com.fenrovio.chat.wallet.sdk.model.WalletParams
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.im.halochat.utils.GsonTools
import com.org.tokenup.sdk.bean.EvmParsedTxData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 引导流程：sendTransaction
 */
internal suspend fun EvmInjectJsChainManager.sendTransactionFlow(params: JSONObject, pref: DappAccountPref) {
    // optString returns "" for a missing key. So {"to":"0x..","value":"0x1"} is a native transfer,
    // while a missing value with empty data goes on to parsing.
    if (params.optString("data").isEmpty() && params.optString("value").isNotEmpty()) {
        handleEVMTransaction(params, pref, true)
        return
    }
    // The to address is passed so the SDK can interpret data as a call to that contract.
    val parseResult = HaloWalletSdk.instance.parseTxData(
        params.optString("data"),
        chain = pref.chainType,
        address = params.optString("to")
    )
    if (parseResult.isFailure) {
        // A parse failure answers the page with the SDK message and ends the flow.
        bridgeHandler.sendResponseError(request.id, parseResult.exceptionOrNull()?.message ?: "Parse transaction failed")
        return
    }
    // A result that is not EvmParsedTxData, or has any type other than "approve", falls to the
    // generic confirm, sign-and-send path below.
    val parsedTxData = parseResult.getOrNull() as? EvmParsedTxData
    when (parsedTxData?.type) {
        "approve" -> handleApproveTransaction(params, pref, params.optString("data"), parsedTxData, true)
        else -> {
            val rpcUrl = queryRpcUrl(pref.chainId, pref.chainType)
            // With no RPC URL the flow stops here, and nothing is sent to the page on this path.
            if (rpcUrl.isEmpty()) {
                return
            }
            // has() keeps a missing nonce or type as null rather than 0. Each is read as a decimal
            // number or a "0x" hex string. A missing value defaults to "0x0".
            val walletParams = WalletParams(
                pref.chainId,
                data = params.optString("data"),
                from = params.optString("from"),
                nonce = if (params.has("nonce")) params.optString("nonce").let { it.toIntOrNull() ?: it.removePrefix("0x").toIntOrNull(16) } else null,
                to = params.optString("to"),
                type = if (params.has("type")) params.optString("type").let { it.toIntOrNull() ?: it.removePrefix("0x").toIntOrNull(16) } else null,
                value = params.optString("value", "0x0"),
                "",
                maxPriorityFeePerGas = params.optString("maxPriorityFeePerGas"),
                maxFeePerGas = params.optString("maxFeePerGas"),
                gasPrice = params.optString("gasPrice"),
                gasLimit = params.optString("gas"),
            )
            // The transaction is the WalletParams serialized to JSON. Receiver and contract are
            // both the to address, and the page host is shown as the protocol name. gasInfo starts
            // at zeros.
            val contentBean = WalletContentBean(
                method = request.methodName,
                transaction = GsonTools.toJson(walletParams),
                chainType = "Ethereum",
                chainId = pref.chainId,
                accountId = pref.accountId,
                businessParams = "",
                jsonBusinessParams = BusinessParams(
                    mainCoinSymbol = queryTokenSymbol(pref.chainId, pref.chainType, params.optString("to") ?: ""),
                    protocolName = host,
                    sender = pref.address, // 钱包地址
                    receiver = walletParams.to,
                    contract = walletParams.to,
                    amountChanges = mutableListOf(),
                    gasInfo = GasInfo("0", false, "0", "0", "0", "0")
                )
            )
            // trace_id carries the bridge request id, so the confirm UI and the reply refer to the
            // same request.
            val signData = WalletSignData(
                trace_id = request.id,
                jsonContent = contentBean
            )
            // Gas计算
            DappConfirmManager.prepareDappGasState(
                chainId = pref.chainId,
                chainType = pref.chainType,
                fallbackSymbol = "ETH",
                rpcUrl = rpcUrl,
                from = walletParams.from ?: "",
                to = walletParams.to ?: "",
                value = walletParams.value ?: "",
                data = walletParams.data ?: ""
            )
            // True means the user accepted. False rejects the request and dismisses the dialog.
            if (DappConfirmManager.confirmTransaction(signData)) {
                // The gas choice is read once here and captured by requestToSign, so every retry
                // signs with this same selection.
                val selectedGasItem = DappGasDataManager.selectedGasItemState.value
                // Each call shows the loading state only after the password step. It then launches
                // signing in GlobalScope on the main thread, so signing does not end with this
                // coroutine.
                val requestToSign = {
                    // 判断是否需要密码
                    HaloWalletSdkExt.isNeedInputPass { pwd ->
                        // 开始交易签名
                        DappConfirmManager.startConfirmLoading()
                        GlobalScope.launch(Dispatchers.Main) {
                            TransactionSignAndSend(params, selectedGasItem, this@sendTransactionFlow, pwd, pref).run()
                        }
                    }
                }
                // The first action retries the password and sign step. The second rejects the
                // request and dismisses the dialog.
                DappConfirmManager.setRetryActions(requestToSign) {
                    bridgeHandler.sendResponseReject(request.id)
                    DappConfirmManager.dismiss()
                }
                // The first attempt starts right away, and later attempts come only through the
                // retry action.
                requestToSign()
            } else {
                bridgeHandler.sendResponseReject(request.id)
                DappConfirmManager.dismiss()
            }
        }
    }
}
