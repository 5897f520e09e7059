/*
 * Handles Tron requests from an injected web page: handleChainSpecificMethod routes each request
 * by method name to message signing, transaction signing, or the inherited disconnect and
 * unsupported-method replies. Both signing paths keep the same order: read the connected account,
 * take the payload from the request params, build a WalletSignData for the confirmation dialog,
 * wait on the main thread for the user to confirm, get the wallet password, fetch the private key
 * and call the wallet SDK. Every outcome after confirmation is answered through bridgeHandler
 * under the request id, and signAndSendTransaction takes the transaction-signing path unchanged.
 */
package com.im.halochat.ui.compose.web.injectjs

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.BusinessParams
import com.fenrovio.chat.wallet.sdk.model.GasInfo
import com.fenrovio.chat.wallet.sdk.model.WalletContentBean
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.sdk.bean.WalletSignData
import com.org.tokenup.sdk.bean.TronProviderSignMessageParams
import com.org.tokenup.sdk.bean.TronProviderSignTransactionParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Tron链 InjectJS 管理器
 * 只处理 Tron 链相关的签名方法
 */
class TronInjectJsChainManager(
    bridgeHandler: InjectJsBridgeHandler,
    host: String,
    request: InjectJsRequestPayload,
    walletChainType: String,
) : BaseInjectJsChainManager(bridgeHandler, host, request, walletChainType) {

    override val tag: String = "TronInjectJsManager"

    /**
     * Matching is exact and case-sensitive, so any method name not listed here, including a
     * differently cased one, gets the unsupported-method reply; disconnect and
     * sendUnsupportedMethod come from the base class.
     */
    override fun handleChainSpecificMethod() {
        when (request.methodName) {
            // Tron 链签名方法
            "signMessage" -> handleSignMessage()
            "disconnect" -> disconnect()
            "signTransaction" -> handleSignTransaction()
            "signAndSendTransaction" -> handleSendTransaction()
            else -> {
                sendUnsupportedMethod()
            }
        }
    }

    /**
     * 处理签名消息
     */
    private fun handleSignMessage() {
        // With no connected account this method returns without sending any reply of its own.
        val pref = getConnectedPref()
        if (pref == null) {
            return
        }
        // A JSONArray gives its first element as a string, so ["hello"] yields "hello" and []
        // yields ""; a plain String is used whole, and any other type becomes empty, which the
        // next check turns into an error reply.
        val message = when (val params = request.params) {
            is JSONArray -> params.optString(0)
            is String -> params
            else -> ""
        }
        if (message.isEmpty()) {
            bridgeHandler.sendResponseError(request.id, "Message is empty")
            return
        }
        val dappChain = "TRX"
        // The confirmation data carries an empty transaction and zero-valued gas info; only the
        // message field holds the page's payload, and trace_id ties it to the request id.
        val data = WalletSignData(
            jsonContent = WalletContentBean(
                method = request.methodName,
                transaction = "",
                chainType = "Tron",
                chainId = 0,
                accountId = pref.accountId,
                businessParams = "",
                jsonBusinessParams = BusinessParams(
                    mainCoinSymbol = dappChain,
                    protocolName = host,
                    sender = pref.address,
                    "",
                    "",
                    ArrayList(),
                    gasInfo = GasInfo("0", false, "0", "0", "0", "0")
                ),
                message = message,
            ),
            trace_id = request.id
        )
        // confirmSignature waits here for the user's choice; a false result sends a reject reply,
        // and no key is read and nothing is signed.
        GlobalScope.launch(Dispatchers.Main) {
            val result = DappConfirmManager.confirmSignature(data)
            if (!result) {
                bridgeHandler.sendResponseReject(request.id)
                return@launch
            }
            // A failed Result and a thrown exception both become error replies, with fixed text
            // when no message is present.
            // The private key is read with the wallet password, as for the other chains.
            HaloWalletSdkExt.isNeedInputPass { password -> GlobalScope.launch(Dispatchers.Main) {
            try {
                val privateKey = fetchPrivateKey(password, "Tron", pref.walletId, pref.accountId)
                // The message goes to the SDK exactly as the page sent it, with no conversion.
                val signResult = HaloWalletSdk.getInstance().providerSignMessage(
                    data = TronProviderSignMessageParams(
                        privateKey = privateKey,
                        address = pref.address,
                        messageHex = message
                    )
                )
                if (signResult.isSuccess) {
                    // A successful result is answered with code 0 and the signature as data.
                    bridgeHandler.sendResponse(
                        InjectJsResponsePayload(id = request.id, code = 0, data = signResult.getOrNull()?.signature)
                    )
                } else {
                    bridgeHandler.sendResponseError(
                        request.id,
                        signResult.exceptionOrNull()?.message ?: "Sign failed"
                    )
                }
            } catch (e: Throwable) {
                bridgeHandler.sendResponseError(request.id, e.message ?: "Sign error")
            } finally {
                // This runs after success, failure or an exception alike, so every signing attempt
                // ends with this call.
                DappConfirmManager.setLoading(true, false)
            }
            } }
        }
    }

    /**
     * 处理签名交易
     */
    private fun handleSignTransaction() {
        val pref = getConnectedPref()
        if (pref == null) {
            return
        }
        // The payload is taken the same way as for messages: the first array element, a whole
        // string, or empty.
        val transaction = when (val params = request.params) {
            is JSONArray -> params.optString(0)
            is String -> params
            else -> ""
        }
        if (transaction.isEmpty()) {
            bridgeHandler.sendResponseError(request.id, "Transaction is empty")
            return
        }
        val dappChain = "TRX"
        // Here the transaction field carries the payload and message is empty, the reverse of the
        // message path.
        val data = WalletSignData(
            jsonContent = WalletContentBean(
                method = request.methodName,
                transaction = transaction,
                chainType = "Tron",
                chainId = 0,
                accountId = pref.accountId,
                businessParams = "",
                jsonBusinessParams = BusinessParams(
                    mainCoinSymbol = dappChain,
                    protocolName = host,
                    sender = pref.address,
                    "",
                    "",
                    ArrayList(),
                    gasInfo = GasInfo("0", false, "0", "0", "0", "0")
                ),
                message = "",
            ),
            trace_id = request.id
        )
        GlobalScope.launch(Dispatchers.Main) {
            // This path uses the transaction confirmation instead of the signature one; a false
            // result sends a reject reply.
            val result = DappConfirmManager.confirmTransaction(data)
            if (!result) {
                bridgeHandler.sendResponseReject(request.id)
                return@launch
            }
            HaloWalletSdkExt.isNeedInputPass { password -> GlobalScope.launch(Dispatchers.Main) {
            try {
                // signAndSendTransaction also reaches this call, always with an empty input.
                val privateKey = fetchPrivateKey(password, "Tron", pref.walletId, pref.accountId)
                val signResult = HaloWalletSdk.getInstance().providerSignTransaction(
                    data = TronProviderSignTransactionParams(
                        privateKey = privateKey,
                        fromAddress = pref.address,
                        transaction = transaction,
                        input = ""
                    )
                )
                if (signResult.isSuccess) {
                    // The reply data is the signed transaction returned by the SDK, or null if the
                    // result holds none.
                    bridgeHandler.sendResponse(
                        InjectJsResponsePayload(id = request.id, code = 0, data = signResult.getOrNull()?.signedTransaction)
                    )
                } else {
                    bridgeHandler.sendResponseError(
                        request.id,
                        signResult.exceptionOrNull()?.message ?: "Sign failed"
                    )
                }
            } catch (e: Throwable) {
                bridgeHandler.sendResponseError(request.id, e.message ?: "Sign error")
            } finally {
                DappConfirmManager.setLoading(true, false)
            }
            } }
        }
    }

    /**
     * 处理签名并发送交易
     */
    private fun handleSendTransaction() {
        // 签名并发送交易，使用签名交易的逻辑
        handleSignTransaction()
    }
}
