/*
 * Handles EVM-style requests from a dapp page's injected bridge and sends every reply back through
 * bridgeHandler, keyed by request.id. handleChainSpecificMethod routes each request. Chain id and
 * account queries are answered directly from the connected account preference. Read-only JSON-RPC
 * calls go as an HTTP POST to the chain's RPC URL. Signing requests are built into a
 * WalletContentBean wrapped in WalletSignData, and each signing flow runs in this order: prepare
 * gas state in DappConfirmManager, await the user's confirmation, register retry and reject
 * actions with setRetryActions, then run the action, which asks for a password and starts the
 * signing coroutine.
 */
package com.im.halochat.ui.compose.web.injectjs

import android.util.Log
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.AmountChange
import com.fenrovio.chat.wallet.sdk.model.BusinessParams
import com.fenrovio.chat.wallet.sdk.model.GasInfo
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.WalletContentBean
import com.fenrovio.chat.wallet.sdk.model.WalletParams
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.org.tokenup.sdk.bean.EvmParsedTxData
import java.math.BigDecimal
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * EVM链管理器 - 处理以太坊相关操作
 */
class EvmInjectJsChainManager(
    bridgeHandler: InjectJsBridgeHandler,
    host: String,
    request: InjectJsRequestPayload,
    walletChainType: String
) : BaseInjectJsChainManager(bridgeHandler, host, request, walletChainType) {

    /**
     * READ_ONLY_RPC_METHODS is the only gate for names outside the explicit cases: a listed name
     * is forwarded to the node with no confirmation dialog, and any other unknown name gets
     * sendUnsupportedMethod, so only methods that neither sign nor send belong in this set.
     */
    companion object {
        private const val ETH_CHAIN_ID = "eth_chainId"
        private const val ETH_ACCOUNTS = "eth_accounts"
        private const val WALLET_SWITCH_ETHEREUM_CHAIN = "wallet_switchEthereumChain"

        // 通用EVM只读RPC方法集合
        private val READ_ONLY_RPC_METHODS = setOf(
            "eth_blockNumber",
            "eth_getTransactionByHash",
            "eth_getTransactionReceipt",
            "eth_getBalance",
            "eth_call",
            "eth_estimateGas",
            "eth_gasPrice",
            "eth_getCode",
            "eth_getBlockByNumber",
            "eth_getBlockByHash",
            "eth_getTransactionCount",
            "net_version",
            "web3_clientVersion"
        )
    }

    override val tag: String = "EvmInjectJsManager"

    /**
     * Entry point for every request routed to this manager. The three constants and four literal
     * names pick a dedicated handler, and anything else falls to the read-only set check. For
     * example, "eth_getBalance" is forwarded over RPC, while "personal_sign" matches nothing and
     * is answered as unsupported.
     */
    override fun handleChainSpecificMethod() {
        when (request.methodName) {
            ETH_CHAIN_ID -> handleEthChainId()
            ETH_ACCOUNTS -> handleEthAccounts()
            "signAndSendTransaction" -> handleSendTransaction()
            WALLET_SWITCH_ETHEREUM_CHAIN -> switchChain()
            "disconnect" -> disconnect()
            "signMessage" -> handleSignMessage()
            "signTransaction" -> handleSignTransaction()
            else -> {
                // 处理通用只读RPC方法
                if (READ_ONLY_RPC_METHODS.contains(request.methodName)) {
                    Log.e(tag, "handleReadOnlyRpcMethod before ${request.methodName} ")
                    handleReadOnlyRpcMethod()
                } else {
                    sendUnsupportedMethod()
                }
            }
        }
    }

    // 以太坊特定方法
    private fun handleEthChainId() {
        // Hex-encodes the numeric chain id with a 0x prefix, so chainId 56 becomes "0x38" and 1
        // becomes "0x1". With no connected preference nothing is sent.
        getConnectedPref()?.let { pref ->
            val chainId = "0x" + pref.chainId.toString(16)
            bridgeHandler.sendResponse(InjectJsResponsePayload(request.id, 0, chainId))
        }
    }

    private fun handleEthAccounts() {
        // Replies with a one-element JSON array holding only the connected address, whatever other
        // accounts the wallet may have.
        getConnectedPref()?.let { pref ->
            val accounts = JSONArray().apply { put(pref.address) }
            bridgeHandler.sendResponse(InjectJsResponsePayload(request.id, 0, accounts))
        }
    }

    /**
     * 处理通用只读RPC方法
     * 这些方法不需要用户确认，直接查询区块链信息并返回结果
     */
    private fun handleReadOnlyRpcMethod() {
        Log.e(tag, "handleReadOnlyRpcMethod after ${request.methodName} ")

        // The blocking HTTP call runs on Dispatchers.IO, and each of the three outcomes (empty
        // URL, RPC error, thrown exception) switches to Main before replying through the bridge.
        getConnectedPref()?.let { pref ->
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // 获取RPC URL
                    val rpcUrl = queryRpcUrl(pref.chainId, pref.chainType)
                    if (rpcUrl.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            bridgeHandler.sendResponseError(request.id, "RPC url is empty")
                        }
                        return@launch
                    }

                    // 构建JSON-RPC请求
                    val params = buildRpcParamsJson()
                    // The upstream JSON-RPC id is fixed at 1 because the page's reply is matched
                    // by request.id, not by this id. The method name is inserted as-is, and params
                    // are already serialized JSON text.
                    val requestBody = """
                        {
                            "jsonrpc": "2.0",
                            "method": "${request.methodName}",
                            "params": $params,
                            "id": 1
                        }
                    """.trimIndent()

                    // 发送RPC请求到区块链
                    val response = makeRpcRequest(rpcUrl, requestBody)
                    val json = JSONObject(response)

                    if (json.has("error") && !json.isNull("error")) {
                        // Prefers a non-blank error.message; otherwise uses the error value's
                        // string form. For example, {"error":{"code":-32000,"message":"execution
                        // reverted"}} yields "execution reverted", and {"error":"boom"} yields
                        // "boom".
                        val message = json.optJSONObject("error")?.optString("message")
                            ?.takeIf { it.isNotBlank() }
                            ?: json.opt("error")?.toString() ?: "RPC request failed"
                        withContext(Dispatchers.Main) {
                            bridgeHandler.sendResponseError(request.id, message)
                        }
                    } else {
                        // The result value, whether a hex string, an object or an array, is passed
                        // through unchanged as the response payload.
                        val result = json.opt("result")
                        withContext(Dispatchers.Main) {
                            bridgeHandler.sendResponse(InjectJsResponsePayload(request.id, 0, result))
                        }
                    }
                } catch (e: Throwable) {
                    withContext(Dispatchers.Main) {
                        // Catches network, HTTP-status and JSON parsing failures alike. A non-200
                        // status reaches here as "HTTP error: <code>".
                        bridgeHandler.sendResponseError(request.id, e.message ?: "RPC request failed")
                    }
                }
            }
        }
    }

    /**
     * 处理消息签名
     */
    private fun handleSignMessage() {
        // Without a connected preference or an object-shaped params, the method returns without
        // replying. The signing address defaults to the connected one when the page omits it, and
        // messageType defaults to 0.
        val pref = getConnectedPref() ?: return
        val params = request.params as? JSONObject ?: return
        
        val messageType = params.optInt("messageType", 0)
        val message = params.optString("message", "")
        val address = params.optString("address", pref.address)

        if (message.isEmpty()) {
            // 提示信息为空
            bridgeHandler.sendResponseError(request.id, "Message is empty")
            return
        }

        // Chain type and main coin are fixed to "Ethereum" and "ETH" whatever pref.chainType
        // holds. No transaction, receiver, contract or amount changes apply to a message, and gas
        // info is all zeros.
        val jsonContent = WalletContentBean(
            method = request.methodName,
            transaction = "",
            chainType = "Ethereum",
            chainId = pref.chainId,
            accountId = pref.accountId,
            businessParams = "",
            jsonBusinessParams = BusinessParams(
                mainCoinSymbol = "ETH",
                protocolName = host,
                sender = address,
                receiver = "",
                contract = "",
                amountChanges = mutableListOf(),
                gasInfo = GasInfo("0", false, "0", "0", "0", "0")
            ),
            message = message,
            displayMessage = message,
            messageType = messageType
        )
        
        val signData = WalletSignData(
            jsonContent = jsonContent,
            trace_id = request.id
        )

        GlobalScope.launch(Dispatchers.Main) {
            handleSignMessageFlow(
                signData = signData,
                pref = pref,
                address = address,
                message = message,
                messageType = messageType
            )
        }
    }

    /**
     * 处理交易发送
     */
    private fun handleSendTransaction() {
        val pref = getConnectedPref() ?: return
        val params = request.params as? JSONObject ?: return

        // The transaction flow runs on the Main dispatcher. As with the other signing paths,
        // missing preference or non-object params end the request silently.
        GlobalScope.launch(Dispatchers.Main) {
            sendTransactionFlow(params, pref)
        }
    }

    /**
     * 处理交易签名
     */
    private fun handleSignTransaction() {
        val pref = getConnectedPref() ?: return
        val params = request.params as? JSONObject ?: return
        // optString yields "" for absent keys, so a request with no data field takes the
        // value-transfer check below.
        val data = params.optString("data")
        val to = params.optString("to")
        // 查询网络
        GlobalScope.launch(Dispatchers.Main) {
            val rpcUrl = queryRpcUrl(pref.chainId, pref.chainType)
            Log.e("InjectJsBridgeHandler", "handleSignTransaction rpcUrl:$rpcUrl")
            // An empty RPC URL ends the flow here, before any gas query or dialog.
            if (rpcUrl.isEmpty()) return@launch

            // Empty data plus a non-empty value is a plain native transfer and goes to
            // handleEVMTransaction with isSend false. Empty data with no value still goes on to
            // parseTxData with "".
            if (data.isEmpty()) {
                val value = params.optString("value")
                if (value.isNotEmpty()) {
                    Log.e("InjectJsBridgeHandler", "handleEVMSignTransaction")
                    handleEVMTransaction(params, pref, false)
                    return@launch
                }
            }

            // 解析交易数据
            val parseTxResult =
                HaloWalletSdk.getInstance()
                    .parseTxData(data, "Ethereum", to)
            if (parseTxResult.isFailure) {
                Log.e(
                    "InjectJsBridgeHandler",
                    "handleSignTransaction parseTxData error",
                    parseTxResult.exceptionOrNull()
                )
                return@launch
            }
            Log.e(
                "InjectJsBridgeHandler",
                "handleSignTransaction parseTxData:${parseTxResult.getOrNull()}"
            )
            // Only EvmParsedTxData results continue; any other result type ends the flow.
            val evmParsedTxData = parseTxResult.getOrNull() as? EvmParsedTxData ?: return@launch

            // Token approvals get their own dialog and signing path. The false flag marks this as
            // sign-only, not send.
            if (evmParsedTxData.type == "approve") {
                handleApproveTransaction(params, pref, data, evmParsedTxData, false)
                return@launch
            }

            // nonce and type are parsed as decimal first, then as 0x-hex. "12" gives 12, "0x1a"
            // fails decimal and gives 26, and "10" is read as decimal 10, not 16. Absent keys give
            // null, and from falls back to the connected address.
            val walletParams = WalletParams(
                chainId = pref.chainId,
                data = data,
                from = params.optString("from", pref.address),
                nonce = if (params.has("nonce")) params.optString("nonce").let { it.toIntOrNull() ?: it.removePrefix("0x").toIntOrNull(16) } else null,
                to = to,
                type = if (params.has("type")) params.optString("type").let { it.toIntOrNull() ?: it.removePrefix("0x").toIntOrNull(16) } else null,
                value = params.optString("value", "0x0"),
                "",
                maxPriorityFeePerGas = params.optString("maxPriorityFeePerGas"),
                maxFeePerGas = params.optString("maxFeePerGas"),
                gasPrice = params.optString("gasPrice"),
                gasLimit = params.optString("gas"),
            )

            // 准备WalletSignData用于gas查询
            val jsonContent = WalletContentBean(
                method = request.methodName,
                transaction = GsonTools.toJson(walletParams),
                chainType = "Ethereum",
                chainId = pref.chainId,
                accountId = pref.accountId,
                businessParams = "",
                jsonBusinessParams = BusinessParams(
                    mainCoinSymbol = queryTokenSymbol(
                        pref.chainId,
                        pref.chainType,
                        evmParsedTxData.contractAddress ?: ""
                    ),
                    protocolName = host,
                    sender = pref.address,
                    receiver = walletParams.to,
                    contract = walletParams.to,
                    amountChanges = mutableListOf(),
                    gasInfo = GasInfo("0", false, "0", "0", "0", "0")
                )
            )
            // trace_id ties the confirmation dialog and the later signing back to this page
            // request.
            val signData = WalletSignData(jsonContent = jsonContent, trace_id = request.id)

            // 在交易构造时查询gas费用
            DappConfirmManager.prepareDappGasState(
                pref.chainId,
                pref.chainType,
                signData.jsonContent?.jsonBusinessParams?.mainCoinSymbol ?: "ETH",
                rpcUrl,
                params.optString("from", pref.address),
                to,
                params.optString("value", "0x0"),
                data
            )

            // 按ETH主币重新查询gas
            DappConfirmManager.prepareDappGasState(
                pref.chainId,
                pref.chainType,
                "ETH",
                rpcUrl,
                walletParams.from ?: "",
                walletParams.to ?: "",
                walletParams.value ?: "",
                walletParams.data ?: ""
            )

            // 等待用户确认
            val confirmResult = DappConfirmManager.confirmTransaction(signData)

            // Reads the gas item selected in DappGasDataManager once, at confirmation time. The
            // retry lambda below captures that same item, so a retry reuses it rather than
            // re-reading the selection.
            if (confirmResult) {
                // 获取当前状态中的gas信息
                val finalGasItem =
                    DappGasDataManager.selectedGasItemState.value as GasItem?
                val hasGasLimit = params.has("gas") || params.has("gasLimit")
                // 未传gas且估算失败时终止
                if (!hasGasLimit && finalGasItem?.gasLimit == BigInteger.ONE) {
                    // A missing gas limit together with a selected limit of exactly 1 stops the
                    // flow here. This happens before any retry action is registered, and the dapp
                    // gets an error reply.
                    bridgeHandler.sendResponseError(request.id, LanguageUtils.getUiStringCommon(R.string.a_wallet_gas_estimation_failed))
                    DappConfirmManager.dismiss()
                    return@launch
                }

                // Wrapped in a lambda so it can be stored as the retry action and run again. Each
                // run asks for the password if needed, starts the dialog's loading state, and then
                // signs in a new Main coroutine.
                val executeSignTransaction = {
                    HaloWalletSdkExt.isNeedInputPass { password ->
                        // 用户已授权，开始loading
                        DappConfirmManager.startConfirmLoading()
                        // 执行实际的签名操作
                        GlobalScope.launch(Dispatchers.Main) {
                            requestPasswordAndSignTransaction(password, pref, params, data, evmParsedTxData, finalGasItem, hasGasLimit, rpcUrl, to)
                        }
                    }
                }

                // The second lambda is the give-up path: it rejects the page request and closes
                // the dialog.
                DappConfirmManager.setRetryActions(executeSignTransaction) {
                    bridgeHandler.sendResponseReject(request.id)
                    DappConfirmManager.dismiss()
                }

                // Runs the first attempt right away; later attempts come only from the registered
                // retry action.
                executeSignTransaction()
            } else {
                // 用户拒绝签名
                bridgeHandler.sendResponseReject(request.id)
                DappConfirmManager.dismiss()
            }
        }
    }

    /**
     * Builds an approval request whose fee fields are all null, so the fee comes from the prepared
     * gas state. Unlike the other signing paths, the coroutine runs on Dispatchers.IO. isSend is
     * passed straight to signApproveTransaction.
     */
    internal fun handleApproveTransaction(
        params: JSONObject,
        pref: DappAccountPref,
        data: String,
        evmParsedTxData: EvmParsedTxData,
        isSend: Boolean
    ) {
        // from has no fallback here, so an absent field becomes an empty string. nonce and type
        // use the same decimal-then-hex parsing as in handleSignTransaction.
        var walletParams = WalletParams(
            chainId = pref.chainId,
            data = data,
            from = params.optString("from"),
            nonce = if (params.has("nonce")) params.optString("nonce").let { it.toIntOrNull() ?: it.removePrefix("0x").toIntOrNull(16) } else null,
            to = params.optString("to"),
            type = if (params.has("type")) params.optString("type").let { it.toIntOrNull() ?: it.removePrefix("0x").toIntOrNull(16) } else null,
            value = params.optString("value", "0x0"),
            "",
            maxPriorityFeePerGas = null,
            maxFeePerGas = null,
            gasPrice = null,
            gasLimit = null,
        )

        val tokenSymbol = queryTokenSymbol(
            pref.chainId,
            pref.chainType,
            evmParsedTxData.contractAddress ?: ""
        )

        // The single amount change is the parsed approval amount, or "0" when parsing gave none,
        // labelled with the token symbol queried from the contract address.
        val jsonContent = WalletContentBean(
            method = request.methodName,
            transaction = com.im.halochat.utils.GsonTools.toJson(walletParams),
            chainType = "Ethereum",
            chainId = pref.chainId,
            accountId = pref.accountId,
            businessParams = "",
            jsonBusinessParams = BusinessParams(
                mainCoinSymbol = tokenSymbol,
                protocolName = host,
                sender = pref.address,
                receiver = evmParsedTxData.spender,
                contract = evmParsedTxData.contractAddress,
                amountChanges = arrayOf(
                    AmountChange(
                        change = (evmParsedTxData.amount
                            ?: BigInteger.ZERO).toString(),
                        symbol = tokenSymbol,
                        icon = ""
                    )
                ).toMutableList(),
                gasInfo = GasInfo("0", false, "0", "0", "0", "0")
            )
        )
        val signData = WalletSignData(jsonContent = jsonContent, trace_id = request.id)

        // 在交易构造时查询gas费用
        GlobalScope.launch(Dispatchers.IO) {
            val rpcUrl = queryRpcUrl(pref.chainId, pref.chainType)

            // 按ETH主币查询gas
            DappConfirmManager.prepareDappGasState(
                pref.chainId,
                pref.chainType,
                "ETH",
                rpcUrl,
                walletParams.from ?: "",
                walletParams.to ?: "",
                walletParams.value ?: "",
                walletParams.data ?: ""
            )

            // 等待用户确认
            val confirmResult = DappConfirmManager.confirmApprove(signData)

            if (confirmResult) {
                val executeSignTransaction = {
                    HaloWalletSdkExt.isNeedInputPass { password ->
                        // 用户已授权，开始loading
                        DappConfirmManager.startConfirmLoading()

                        GlobalScope.launch(Dispatchers.IO) {
                            signApproveTransaction(params, password, pref, walletParams, data, evmParsedTxData, rpcUrl, isSend)
                        }
                    }
                }

                DappConfirmManager.setRetryActions(executeSignTransaction) {
                    bridgeHandler.sendResponseReject(request.id)
                    DappConfirmManager.dismiss()
                }

                executeSignTransaction()
            } else {
                // 用户拒绝授权
                bridgeHandler.sendResponseReject(request.id)
                DappConfirmManager.dismiss()
            }
        }
    }

    /**
     * Returns the calldata unchanged when the dialog's approve amount equals originAmount;
     * otherwise it re-encodes the data with that amount, truncated to an integer, and falls back
     * to the original data if the update fails. The comparison uses BigDecimal equals, which
     * checks scale, so 100 and 100.0 count as different and trigger a re-encode.
     */
    suspend fun queryData(
        data: String,
        originAmount: BigDecimal
    ): String {
        if (DappConfirmManager.queryApproveAmount() == originAmount) {
            return data;
        }
        // 更新金额
        val updateData = HaloWalletSdk.getInstance().updateEVMTxData(
            data,
            DappConfirmManager.queryApproveAmount().toBigInteger()
        )

        return updateData.getOrNull() ?: data;
    }

    /**
     * Native value transfer: empty calldata, null type, and fee fields set to "0" so gas comes
     * from the prepared state. gasLimit is the page's "gas" field, or "" when absent. The dialog
     * uses confirmEVMTransaction, and signing runs on IO with this manager passed along.
     */
    internal fun handleEVMTransaction(
        params: JSONObject,
        pref: DappAccountPref,
        isSend: Boolean
    ) {
        var walletParams = WalletParams(
            chainId = pref.chainId,
            data = "",
            from = params.optString("from"),
            nonce = if (params.has("nonce")) params.optString("nonce").let { it.toIntOrNull() ?: it.removePrefix("0x").toIntOrNull(16) } else null,
            to = params.optString("to"),
            type = null,
            value = params.optString("value", "0x0"),
            "",
            maxPriorityFeePerGas = "0",
            maxFeePerGas = "0",
            gasPrice = "0",
            gasLimit = params.optString("gas"),
        )

        // sender and receiver come from the page's from and to fields. contract is null because no
        // token contract is involved, and the main coin is fixed to ETH.
        val jsonContent = WalletContentBean(
            method = request.methodName,
            transaction = com.im.halochat.utils.GsonTools.toJson(walletParams),
            chainType = "Ethereum",
            chainId = pref.chainId,
            accountId = pref.accountId,
            businessParams = "",
            jsonBusinessParams = BusinessParams(
                mainCoinSymbol = "ETH",
                protocolName = host,
                sender = walletParams.from,
                receiver = walletParams.to,
                contract = null,
                amountChanges = mutableListOf(),
                gasInfo = GasInfo("0", false, "0", "0", "0", "0")
            )
        )
        val signData = WalletSignData(jsonContent = jsonContent, trace_id = request.id)

        // 在交易构造时查询gas费用
        GlobalScope.launch(Dispatchers.Main) {
            val rpcUrl = queryRpcUrl(pref.chainId, pref.chainType)

            // 按ETH主币查询gas
            DappConfirmManager.prepareDappGasState(
                pref.chainId,
                pref.chainType,
                "ETH",
                rpcUrl,
                walletParams.from ?: "",
                walletParams.to ?: "",
                walletParams.value ?: "",
                walletParams.data ?: ""
            )

            // 等待用户确认
            val confirmResult = DappConfirmManager.confirmEVMTransaction(signData)

            if (confirmResult) {
                val executeSignTransaction = {
                    HaloWalletSdkExt.isNeedInputPass { password ->
                        // 用户已授权，开始loading
                        DappConfirmManager.startConfirmLoading()

                        GlobalScope.launch(Dispatchers.IO) {
                            // Signing receives this manager so the signing code can reach this
                            // request's bridge and id.
                            signEvmTransactionWithPassword(params, this@EvmInjectJsChainManager, password, pref, walletParams, rpcUrl, isSend)
                        }
                    }
                }

                DappConfirmManager.setRetryActions(executeSignTransaction) {
                    bridgeHandler.sendResponseReject(request.id)
                    DappConfirmManager.dismiss()
                }

                executeSignTransaction()
            } else {
                // 用户拒绝签名
                bridgeHandler.sendResponseReject(request.id)
                DappConfirmManager.dismiss()
            }
        }
    }

    /**
     * 将16进制数转换为10进制，并除以10^18
     * @param hexValue 16进制字符串，如"0x65a4da25d3016c00"
     * @return 计算后的结果字符串
     */
    private fun convertValue(hexValue: String): String {
        // 移除0x前缀
        val cleanHex = hexValue.substring(2)
        // 将16进制转换为十进制
        val decimalValue = java.math.BigInteger(cleanHex, 16)
        // 除以10^18
        val divisor = java.math.BigDecimal("1000000000000000000")
        val result = java.math.BigDecimal(decimalValue).divide(divisor)
            
        return result.toPlainString()
    }

    /**
     * Blocking call that must run off the main thread; its only caller here uses Dispatchers.IO.
     * The connect timeout is 10 s and the read timeout 15 s.
     */
    @Throws(Exception::class)
    private fun makeRpcRequest(rpcUrl: String, requestBody: String): String {
        val url = URL(rpcUrl)
        val connection = url.openConnection() as HttpURLConnection

        connection.requestMethod = "POST"
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("User-Agent", "Android")
        connection.doOutput = true
        connection.connectTimeout = 10000
        connection.readTimeout = 15000

        // 发送请求数据
        connection.outputStream.use { outputStream ->
            outputStream.write(requestBody.toByteArray(Charsets.UTF_8))
            outputStream.flush()
        }

        // 读取响应
        val responseCode = connection.responseCode
        // Only HTTP 200 bodies are read and returned. Any other status throws with the code, for
        // example "HTTP error: 429", and the body of that response is not read.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            return connection.inputStream.use { responseStream ->
                responseStream.readBytes().toString(Charsets.UTF_8)
            }
        } else {
            throw Exception("HTTP error: $responseCode")
        }
    }
    
    /**
     * Turns request.params into JSON text for the RPC params field. null becomes "[]", JSON arrays
     * and objects pass through, collections and arrays become JSON arrays, maps become objects,
     * and any other single value is wrapped, so "0x1" becomes ["0x1"].
     */
    private fun buildRpcParamsJson(): String {
        val rawParams = request.params
        return when (rawParams) {
            null -> JSONArray()
            is JSONArray, is JSONObject -> rawParams
            is Collection<*> -> JSONArray(rawParams)
            is Array<*> -> JSONArray(rawParams.toList())
            is Map<*, *> -> JSONObject(rawParams)
            else -> JSONArray().apply { put(rawParams) }
        }.toString()
    }
}
