/*
 * Handles one dapp request from the injected JS bridge for a single wallet chain type. handle()
 * first copies any chainId in the request params into the host's stored account. It then runs
 * connect or disconnect here, and sends every other method to the subclass. State lives in
 * DappAccountStorage, keyed by host and chain type, and in the session marks on bridgeHandler.
 * Every reply goes through bridgeHandler with request.id, including replies from the
 * account-selector dialog callbacks, which run later. Helpers build signature and error replies
 * and look up RPC URLs, token symbols and decrypted private keys from the wallet SDK.
 */
package com.im.halochat.ui.compose.web.injectjs

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getKvStringByID
import com.fenrovio.chat.wallet.sdk.getRpc
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountSelectDialogManager
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountStorage
import com.im.halochat.utils.LogUtil
import org.json.JSONArray
import org.json.JSONObject

abstract class BaseInjectJsChainManager(
    internal val bridgeHandler: InjectJsBridgeHandler,
    internal val host: String,
    internal val request: InjectJsRequestPayload,
    protected val walletChainType: String
) {

    /**
     * Defaults to the runtime subclass's simple name, so logs name the concrete chain manager.
     */
    internal open val tag: String = javaClass.simpleName

    /**
     * Only CONNECT and DISCONNECT are dispatched by handle(); ACCOUNTS_CHANGED is the event name
     * sent by onAccountsChanged, and the remaining constants are not referenced in this class.
     */
    companion object {
        const val CONNECT = "connect"
        const val DISCONNECT = "disconnect"
        const val ACCOUNTS_CHANGED = "accountsChanged"
        const val SIGN_TRANSACTION = "signTransaction"
        const val SIGN_ALL_TRANSACTIONS = "signAllTransactions"
        const val SEND_TRANSACTION = "signAndSendTransaction"
        const val SIGN_MESSAGE = "signMessage"
    }

    fun handle() {
        // Runs before dispatch, so connect and the subclass handlers already see the chainId
        // passed in this request.
        syncConnectedChainIdFromParams()
        when (request.methodName) {
            CONNECT -> connect()
            DISCONNECT -> disconnect()
            else -> handleChainSpecificMethod()
        }
    }

    protected abstract fun handleChainSpecificMethod()

    protected fun getConnectedPref(): DappAccountPref? {
        return DappAccountStorage.get(host)
    }

    // Keeps the stored chain in step with a chainId the dapp passes in the request params.
    private fun syncConnectedChainIdFromParams() {
        val targetChainId = parseTargetChainIdFromParams(request.params) ?: return
        val pref = getConnectedPref() ?: return
        // Skips when the stored entry belongs to another chain type or already has this chainId,
        // so nothing is written for a repeat request.
        if (pref.chainType != walletChainType || pref.chainId == targetChainId) return
        DappAccountStorage.updateConnectedChain(
            dappUrl = host,
            chainType = walletChainType,
            chainId = targetChainId
        )
    }

    protected open fun connect() {
        val cached = getConnectedPref()
        // A stored entry for another chain type, or one with a blank address, falls through to the
        // dialog instead of being reused.
        if (cached != null && cached.address.isNotBlank() && cached.chainType == walletChainType) {
            LogUtil.e(
                tag,
                "connect storage hit: requestId=${request.id}, host=$host, walletChainType=$walletChainType, address=${cached.address}"
            )
            bridgeHandler.markConnectedSession(host, walletChainType)
            bridgeHandler.sendConnectResponse(request.id, cached)
            return
        }
        LogUtil.e(
            tag,
            "connect storage miss: requestId=${request.id}, host=$host, walletChainType=$walletChainType, show dialog"
        )
        // No reply is sent yet: a saved account replies through onConnectAccountSaved, and a
        // dismissal sends a reject for this request.
        showAccountSelectDialog(
            onAccountSaved = ::onConnectAccountSaved,
            onDismiss = {
                LogUtil.e(
                    tag,
                    "connect dialog dismissed by user: requestId=${request.id}, host=$host, walletChainType=$walletChainType"
                )
                bridgeHandler.sendResponseReject(request.id)
            }
        )
    }

    protected open fun disconnect() {
        // When nothing was removed, only an error is sent; the session mark and
        // onWalletDisconnected are left untouched.
        val removed = DappAccountStorage.remove(host, walletChainType)
        if (!removed) {
            bridgeHandler.sendResponseError(request.id, "Disconnect failed")
            return
        }
        bridgeHandler.clearConnectedSession(host, walletChainType)
        bridgeHandler.onWalletDisconnected?.invoke()
        bridgeHandler.sendResponse(InjectJsResponsePayload(id = request.id, code = 0))
    }

    /**
     * Unlike the sync step, the whole params value is parsed, so a bare number, a string or an
     * object holding chainId are all accepted; each failure step sends the same error text but
     * logs its own reason.
     */
    protected open fun switchChain() {
        getConnectedPref() ?: run {
            LogUtil.e(
                tag,
                "switchChain failed: requestId=${request.id}, host=$host, walletChainType=$walletChainType, currentPref missing"
            )
            bridgeHandler.sendResponseError(request.id, "Switch chain failed")
            return
        }
        val targetChainId = parseTargetChainId(request.params) ?: run {
            LogUtil.e(
                tag,
                "switchChain failed: requestId=${request.id}, host=$host, walletChainType=$walletChainType, invalid params=${request.params}"
            )
            bridgeHandler.sendResponseError(request.id, "Switch chain failed")
            return
        }
        // Storage returns null on failure; on success the returned value is not used.
        DappAccountStorage.updateConnectedChain(
            dappUrl = host,
            chainType = walletChainType,
            chainId = targetChainId
        ) ?: run {
            LogUtil.e(
                tag,
                "switchChain failed: requestId=${request.id}, host=$host, walletChainType=$walletChainType, targetChainId=$targetChainId, update storage failed"
            )
            bridgeHandler.sendResponseError(request.id, "Switch chain failed")
            return
        }
        bridgeHandler.sendResponse(InjectJsResponsePayload(id = request.id, code = 0))
    }

    protected open fun onConnectAccountSaved(pref: DappAccountPref) {
        // A blank address sends a plain error rather than the reject used for a dismissal.
        if (pref.address.isBlank()) {
            LogUtil.e(
                tag,
                "connect dialog saved invalid pref: requestId=${request.id}, host=$host, walletChainType=$walletChainType"
            )
            bridgeHandler.sendResponseError(request.id)
            return
        }
        bridgeHandler.markConnectedSession(host, walletChainType)
        bridgeHandler.sendConnectResponse(request.id, pref)
    }

    /**
     * Default saved-account callback of showAccountSelectDialog: it emits an accountsChanged event
     * only and sends no reply for request.id.
     */
    protected open fun onAccountsChanged(pref: DappAccountPref) {
        if (pref.address.isBlank()) {
            LogUtil.e(
                tag,
                "accountsChanged skipped: requestId=${request.id}, host=$host, walletChainType=$walletChainType, invalid address"
            )
            return
        }

        bridgeHandler.sendEvent(
            InjectJsEventPayload(
                eventName = ACCOUNTS_CHANGED,
                chainType = walletChainType,
                data = JSONObject().apply {
                    put("address", pref.address)
                }
            )
        )
    }

    fun showAccountSelectDialog(
        onAccountSaved: (DappAccountPref) -> Unit = ::onAccountsChanged,
        onDismiss: () -> Unit = {}
    ) {
        // Posting to the WebView runs the dialog on its UI thread whatever thread called this; the
        // method returns before the dialog appears.
        bridgeHandler.webView.post {
            val shown = DappAccountSelectDialogManager.show(
                dappUrl = host,
                requestedChainType = walletChainType,
                onAccountSaved = onAccountSaved,
                onDismiss = onDismiss
            )
            // If the manager could not show the dialog, neither callback will fire, so an error
            // reply is sent here.
            if (!shown) {
                LogUtil.e(
                    tag,
                    "showAccountSelectDialog failed: requestId=${request.id}, host=$host, walletChainType=$walletChainType, dialog not shown"
                )
                bridgeHandler.sendResponseError(request.id, "Unable to open account selector")
            }
        }
    }

    internal fun fetchPrivateKey(
        pwd: String,
        chainType: String,
        accountId: String,
        sunAccountId: String
    ): String {
        // Walks from the account with accountId to its derived wallet with sunAccountId, then to
        // the seriesWallets entry for chainType; a miss at any step hands an empty string to
        // decrypt.
        val withServerList = HaloWalletSdk.getInstance().walletAccount?.accounts
        val walletBean =
            withServerList?.find { it.id == accountId }?.derivedWallets?.find { it.id == sunAccountId }
        val privateKey = walletBean?.seriesWallets?.get(chainType)?.privateKey.orEmpty()
        return HaloWalletSdk.getInstance().decrypt(pwd ?: "", privateKey.toString())
    }

    /**
     * Reads chainId only from inside a JSONObject or Map; bare number or string params give null,
     * so the sync step does nothing.
     */
    private fun parseTargetChainIdFromParams(params: Any?): Long? {
        return when (params) {
            is JSONObject -> parseTargetChainId(params.opt("chainId"))
            is Map<*, *> -> parseTargetChainId(params["chainId"])
            else -> null
        }
    }

    private fun parseTargetChainId(params: Any?): Long? {
        return when (params) {
            is Number -> params.toLong()
            is String -> {
                // Decimal is tried first, then hex after dropping "0x": "137" gives 137, "0x89"
                // gives 137, "ff" gives 255, and "0x" alone gives null. A hex value without the
                // prefix and with only digits, such as "89", reads as decimal 89.
                params.toLongOrNull() ?: params.removePrefix("0x").takeIf { it.isNotBlank() }?.toLongOrNull(16)
            }
            is JSONObject -> parseTargetChainId(params.opt("chainId"))
            is Map<*, *> -> parseTargetChainId(params["chainId"])
            else -> null
        }
    }
    suspend fun queryRpcUrl(chainId: Long, chainType: String): String {
        val chainsMap = HaloWalletSdk.getInstance().getChainLocalList()
        // Chain lists from every map entry are merged and deduplicated; a null map or no match on
        // both chain_id and chain_type returns an empty string.
        val allChains = chainsMap?.values?.flatten()?.distinct().orEmpty()
        return allChains.firstOrNull { it.chain_id == chainId && it.chain_type == chainType }?.getRpc().orEmpty()
    }

    fun queryTokenSymbol(chainId: Long, chainType: String, contactAddress: String): String {
        var idKey =
            HaloWalletSdk.getInstance().getCurrentAccountId()
        val kvStringByID = getKvStringByID(idKey, "wallet_origin_token_list")
        // The token list JSON is read for the current account id; a null parse gives an empty
        // list, so the result is an empty symbol.
        val tokenList = GsonTools.parse<List<TokenListBean>>(kvStringByID) ?: emptyList()
        return tokenList.find {
            // The contract address must equal contactAddress exactly, including letter case.
            it.chain_id == chainId && it.chain_type == chainType && it.contract_address == contactAddress
        }?.symbol.orEmpty()
    }

    /**
     * Reports the name passed by the caller, whereas sendUnsupportedMethod reports
     * request.methodName.
     */
    protected fun sendMethodNotImplemented(methodName: String) {
        LogUtil.e(
            tag,
            "method not implemented: requestId=${request.id}, host=$host, walletChainType=$walletChainType, method=$methodName"
        )
        bridgeHandler.sendResponseError(request.id, "Method not implemented: $methodName")
    }

    protected fun sendUnsupportedMethod() {
        LogUtil.e(
            tag,
            "unsupported method: requestId=${request.id}, host=$host, walletChainType=$walletChainType, method=${request.methodName}"
        )
        bridgeHandler.sendResponseError(request.id, "Unsupported method: ${request.methodName}")
    }

    internal fun sendSignResponse(sign: String) {
        bridgeHandler.sendResponse(
            InjectJsResponsePayload(
                id = request.id,
                code = 0,
                data = JSONObject().apply {
                    // The reply data is a JSON object whose signature field is the given string.
                    put("signature", sign)
                }
            )
        )
    }

    protected fun sendSignAllResponse(sign: List<String>) {
        bridgeHandler.sendResponse(
            InjectJsResponsePayload(
                id = request.id,
                code = 0,
                data = JSONObject().apply {
                    // JSONArray keeps the list order, so signatures line up with the order in
                    // which the transactions were signed.
                    put("signature", JSONArray(sign))
                }
            )
        )
    }
}
