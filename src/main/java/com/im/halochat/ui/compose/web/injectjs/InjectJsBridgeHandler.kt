/*
 * Bridges a web page and native wallet code. The page calls send with a JSON string, and handling
 * moves to the main thread. There the request is parsed, the page host and a wallet chain type are
 * resolved, and the request goes to a per-chain manager from InjectJsChainManagerFactory. Replies
 * and events go back through the internal send helpers, which post a script calling
 * window.hInjectJsReceive.on with the quoted JSON. Host and chain pairs recorded as connected are
 * kept so clearAllConnectedSessions can delete their stored accounts from DappAccountStorage.
 */
package com.im.halochat.ui.compose.web.injectjs

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountStorage
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class InjectJsBridgeHandler(internal val webView: WebView) {

    /**
     * Invoked right after sendConnectResponse queues its success reply; null means nobody is
     * listening.
     */
    var onWalletConnected: (() -> Unit)? = null
    var onWalletDisconnected: (() -> Unit)? = null

    // 记录当前已建立的连接会话
    private val connectedSessions = LinkedHashSet<ConnectedSession>()

    /**
     * A data class compares by host and chain type, so a repeated connect adds no second entry,
     * and a freshly built instance can remove a stored one.
     */
    private data class ConnectedSession(val host: String, val walletChainType: String)

    /**
     * run on main
     * @param json pass the payload
     */
    @JavascriptInterface
    fun send(json: String) {
        // Send returns at once, and the work runs later on the main thread, where WebView getters
        // such as url may be read.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // The try also covers handleSendInfo and the manager's handle, so any throwable
                // from them also ends in an error reply.
                val payload = InjectJsRequestPayload.fromJson(json)
                LogUtil.e(TAG, "send received: $json")
                handleSendInfo(payload)
            } catch (throwable: Throwable) {
                // When the payload cannot be parsed, the id is read again with a plain JSONObject
                // so the page can still match the error; if that also fails, the id is empty.
                val fallbackId = parseRequestIdSafely(json)
                LogUtil.e(
                    TAG,
                    "send parse failed: fallbackId=$fallbackId, message=${throwable.message}",
                    e = throwable
                )
                sendResponseError(fallbackId)
            }
        }
    }

    fun injectProviderScript() {
        val script = InjectJsScriptAsset.buildBootstrapScript()
        // Posting lets this be called from any thread, while evaluateJavascript runs on the UI
        // thread.
        webView.post {
            webView.evaluateJavascript(script, null)
        }
    }

    /**
     * Opens the account picker without a page request, using a request built from empty strings
     * plus the chain type saved for the host. With nothing saved the type is empty, which the
     * factory maps to UnknownInjectJsChainManager. It returns silently when there is no host.
     */
    fun showWalletAccountSelectDialog() {
        val host = getCurrentHost() ?: return
        val pref = DappAccountStorage.get(host)
        val walletChainType = pref?.chainType ?: ""
        InjectJsChainManagerFactory.create(
            this,
            host,
            InjectJsRequestPayload("", walletChainType, ""),
            walletChainType
        ).showAccountSelectDialog()
    }

    /**
     * Uses url, or originalUrl when url is null or blank, and returns the parsed host. A URL with
     * no host, such as about:blank, returns null without logging.
     */
    fun getCurrentHost(): String? {
        val url = webView.url?.takeIf { it.isNotBlank() }
            ?: webView.originalUrl?.takeIf { it.isNotBlank() }
        if (url == null) {
            LogUtil.e(TAG, "getCurrentHost failed: url and originalUrl are empty")
            return null
        }

        return try {
            val host = Uri.parse(url).host?.takeIf { it.isNotBlank() }
            if (host != null) {
                LogUtil.e(TAG, "getCurrentHost success: url=$url, host=$host")
                host
            } else {
                null
            }
        } catch (throwable: Throwable) {
            LogUtil.e(TAG, "getCurrentHost failed: url=$url, message=${throwable.message}", e = throwable)
            null
        }
    }

    /**
     * Returns an empty string both when the id key is missing and when rawJson is not a JSON
     * object.
     */
    private fun parseRequestIdSafely(rawJson: String): String {
        return try {
            JSONObject(rawJson).optString("id")
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * Checks the host first, then the chain type. Each failure answers the request id with an
     * error and stops before any manager is built.
     */
    private fun handleSendInfo(json: InjectJsRequestPayload) {
        LogUtil.d(
            TAG,
            "handleSendInfo start: id=${json.id}, method=${json.methodName}, dappChainType=${json.chainType}"
        )
        val host = getCurrentHost()
        if (host.isNullOrEmpty()) {
            LogUtil.e(
                TAG,
                "handleSendInfo aborted: requestId=${json.id}, method=${json.methodName}, host is empty"
            )
            sendResponseError(json.id)
            return
        }

        val walletChainType = resolveWalletChainType(json.chainType)
        if (walletChainType == null) {
            LogUtil.e(
                TAG,
                "handleSendInfo failed: requestId=${json.id}, host=$host, unsupported chainType=${json.chainType}"
            )
            sendResponseError(json.id, "Unsupported chainType: ${json.chainType}")
            return
        }

        // The resolver only yields Ethereum, Solana or Tron, so the factory's unknown branch is
        // never reached from here.
        val manager = InjectJsChainManagerFactory.create(this, host, json, walletChainType)
        LogUtil.e(
            TAG,
            "handleSendInfo dispatch: requestId=${json.id}, host=$host, method=${json.methodName}, walletChainType=$walletChainType, manager=${manager.javaClass.simpleName}"
        )
        manager.handle()
    }

    internal fun sendResponse(response: InjectJsResponsePayload) {
        val payloadJson = response.toJsonString()
        // Quoting makes the payload a JavaScript string literal, so the page receives a string
        // rather than an object. The && guard makes the script do nothing while the receiver is
        // undefined.
        val escapedJson = JSONObject.quote(payloadJson)
        LogUtil.e(TAG, "sendResponse: $payloadJson")
        val script = "window.hInjectJsReceive && window.hInjectJsReceive.on($escapedJson)"
        webView.post {
            webView.evaluateJavascript(script, null)
        }
    }

    /**
     * Events reach the same page receiver as responses but carry eventName and chainType instead
     * of a request id.
     */
    internal fun sendEvent(event: InjectJsEventPayload) {
        val payloadJson = event.toJsonString()
        val escapedJson = JSONObject.quote(payloadJson)
        LogUtil.e(TAG, "sendEvent: $payloadJson")
        val script = "window.hInjectJsReceive && window.hInjectJsReceive.on($escapedJson)"
        webView.post {
            webView.evaluateJavascript(script, null)
        }
    }

    internal fun sendResponseReject(id: String, message: String = "User rejected the request") {
        sendResponse(
            InjectJsResponsePayload(
                id = id,
                code = 4001,
                message = message
            )
        )
    }

    /**
     * Uses the same code 4001 as sendResponseReject, so the page can tell the two apart only by
     * message.
     */
    internal fun sendResponseError(id: String, message: String = "Wallet data parse error") {
        sendResponse(
            InjectJsResponsePayload(
                id = id,
                code = 4001,
                message = message
            )
        )
    }

    /**
     * The reply has code 0 and data {address}. The callback runs once the reply is posted, not
     * after the page handles it, and the session is not recorded here; that takes
     * markConnectedSession.
     */
    internal fun sendConnectResponse(id: String, pref: DappAccountPref) {
        val result = JSONObject().apply {
            put("address", pref.address)
        }
        sendResponse(InjectJsResponsePayload(id = id, code = 0, data = result))
        onWalletConnected?.invoke()
    }

    /**
     * 记录某一次连接成功的会话。
     */
    internal fun markConnectedSession(host: String, walletChainType: String) {
        // Insertion order is kept for clearAllConnectedSessions, and re-adding an existing pair
        // has no effect.
        connectedSessions.add(ConnectedSession(host, walletChainType))
    }

    /**
     * 移除某个会话的跟踪
     */
    internal fun clearConnectedSession(host: String, walletChainType: String) {
        // Removing a pair that is not tracked does nothing.
        connectedSessions.remove(ConnectedSession(host, walletChainType))
    }

    /**
     * 清除所有会话连接
     */
    internal fun clearAllConnectedSessions() {
        if (connectedSessions.isEmpty()) {
            LogUtil.d(TAG, "clearAllConnectedSessions skipped: no active connected session")
            return
        }
        // Loops over a copy and clears the set only after every stored account has had a removal
        // attempt, whatever each remove reports.
        val sessions = connectedSessions.toList()
        LogUtil.d(TAG, "clearAllConnectedSessions start: total=${sessions.size}")
        sessions.forEach { session ->
            val removed = DappAccountStorage.remove(session.host, session.walletChainType)
            LogUtil.d(
                TAG,
                "clearAllConnectedSessions item: host=${session.host}, walletChainType=${session.walletChainType}, removed=$removed"
            )
        }
        connectedSessions.clear()
        LogUtil.d(TAG, "clearAllConnectedSessions finished")
    }

    internal fun resolveWalletChainType(chainType: String): String? {
        // Trimming and uppercasing accept a short code or a full name in any case: " sol ",
        // "Solana" and "SOLANA" all give Solana, while blank or other values give null.
        val normalized = chainType.trim().uppercase()
        val walletChainType = when {
            normalized == "EVM" || normalized == "Ethereum".uppercase() -> "Ethereum"
            normalized == "SOL" || normalized == "Solana".uppercase() -> "Solana"
            normalized == "TRON" || normalized == "Tron".uppercase() -> "Tron"
            else -> null
        }
        if (walletChainType != null) {
            LogUtil.e(
                TAG,
                "resolveWalletChainType success: dappChainType=$chainType, walletChainType=$walletChainType"
            )
        } else {
            LogUtil.e(TAG, "resolveWalletChainType failed: dappChainType=$chainType")
        }
        return walletChainType
    }

    companion object {
        private const val TAG = "InjectJsBridgeHandler"
    }

}
