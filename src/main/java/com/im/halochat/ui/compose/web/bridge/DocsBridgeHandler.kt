/*
 * Relays JSON messages in both directions between a WebView page and native code. JS calls send,
 * and a main-thread coroutine parses the text and dispatches it by its "type" field. Requests go
 * to the optional request handler and are answered with the same id. Responses complete a callback
 * that request stored under that id. Notifications fan out to the listeners registered for their
 * method name. Outgoing messages are serialized and handed to window.haloBridge.response through
 * evaluateJavascript.
 */
package com.im.halochat.ui.compose.web.bridge

import android.webkit.JavascriptInterface
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Docs H5 与 Native 的 JSBridge 通信处理器
 *
 * 通信协议：
 * - Request: {"type": "request", "id": "1", "method": "methodName", "params": {...}}
 * - Response: {"type": "response", "id": "1", "code": 0, "payload": {...}}
 * - Notification: {"type": "notification", "method": "eventName", "payload": {...}}
 */
class DocsBridgeHandler(
    private val webView: WebView,
    private val requestHandler: DocsBridgeRequestHandler? = null
) {
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later messages still
     * run; the Main dispatcher puts handlers and evaluateJavascript on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** 消息 ID 计数器 */
    private var idCounter = 0

    /** 等待响应的回调 */
    private val pendingResponses = mutableMapOf<String, (MessageResponse) -> Unit>()

    /** 注册的通知监听器 */
    private val notificationListeners = mutableMapOf<String, MutableList<(String?) -> Unit>>()

    /**
     * 消息类型
     */
    sealed class Message {
        abstract val type: String
    }

    /**
     * 请求消息
     */
    data class MessageRequest(
        override val type: String = "request",
        val id: String,
        val method: String,
        val params: Map<String, Any?>? = null
    ) : Message()

    /**
     * 响应消息
     */
    data class MessageResponse(
        override val type: String = "response",
        val id: String,
        val code: Int,
        val payload: String? = null,
        val error: Any? = null
    ) : Message()

    /**
     * 通知消息
     */
    data class MessageNotification(
        override val type: String = "notification",
        val method: String,
        val payload: String? = null
    ) : Message()

    /**
     * JavaScript 接口 - 接收来自 JS 的消息
     */
    @JavascriptInterface
    fun send(message: String) {
        /**
         * JavascriptInterface methods are called on a WebView background thread, so the work is
         * moved onto the main scope. Any exception, including malformed JSON, is printed and
         * dropped, and JS gets no reply for that message.
         */
        scope.launch {
            try {
                handleMessage(message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 处理来自 JS 的消息
     */
    private suspend fun handleMessage(message: String) {
        val json = JSONObject(message)
        val type = json.optString("type")

        // A missing type reads as an empty string, and any unknown type matches no branch, so the
        // message is ignored.
        when (type) {
            "request" -> handleRequest(parseRequest(json))
            "response" -> handleResponse(parseResponse(json))
            "notification" -> handleNotification(parseNotification(json))
        }
    }

    /**
     * 处理请求
     */
    private suspend fun handleRequest(request: MessageRequest) {
        // No handler, or a null result, yields code 404 with a "Method not found" error; a thrown
        // exception yields code 1 with its message, or "Unknown error" when the message is null.
        val response = try {
            val result = requestHandler?.handleRequest(request.method, request.params)
            if (result != null) {
                MessageResponse(
                    id = request.id,
                    code = result.code,
                    payload = result.payload,
                    error = result.error
                )
            } else {
                MessageResponse(
                    id = request.id,
                    code = CODE_METHOD_NOT_FOUND,
                    error = "Method not found: ${request.method}"
                )
            }
        } catch (e: Exception) {
            MessageResponse(
                id = request.id,
                code = CODE_ERROR,
                error = e.message ?: "Unknown error"
            )
        }

        sendToJs(response.toJson())
    }

    /**
     * 处理响应
     */
    private fun handleResponse(response: MessageResponse) {
        // Ids with no stored callback are ignored. The entry is removed after the call, so a
        // callback fires once per id; if the callback throws, the removal is skipped.
        pendingResponses[response.id]?.invoke(response)
        pendingResponses.remove(response.id)
    }

    /**
     * 处理通知
     */
    private fun handleNotification(notification: MessageNotification) {
        // Listeners run in registration order. Payload is the JSON text of the "payload" object,
        // or null when it is absent or not an object.
        notificationListeners[notification.method]?.forEach { listener ->
            listener(notification.payload)
        }
    }

    /**
     * 发送请求到 JS
     */
    fun request(
        method: String,
        params: Map<String, Any?>? = null,
        callback: (MessageResponse) -> Unit
    ) {
        val id = generateId()
        val request = MessageRequest(id = id, method = method, params = params)

        // The callback is stored before sending so the reply can find it; it stays in the map
        // until a response with this id arrives.
        pendingResponses[id] = callback
        sendToJs(request.toJson())
    }

    /**
     * 发送通知到 JS
     */
    fun notify(method: String, payload: String? = null) {
        val notification = MessageNotification(method = method, payload = payload)
        sendToJs(notification.toJson())
    }

    /**
     * 添加通知监听器
     */
    fun addNotificationListener(method: String, listener: (String?) -> Unit) {
        // Duplicates are not checked, so a listener added twice is invoked twice per notification.
        if (!notificationListeners.containsKey(method)) {
            notificationListeners[method] = mutableListOf()
        }
        notificationListeners[method]?.add(listener)
    }

    /**
     * 移除通知监听器
     */
    fun removeNotificationListener(method: String, listener: (String?) -> Unit) {
        // Removal matches by equality, so the same lambda instance must be passed; an emptied list
        // stays in the map.
        notificationListeners[method]?.remove(listener)
    }

    /**
     * 发送消息到 JS
     */
    private fun sendToJs(jsonString: String) {
        // Backslashes are escaped before single quotes so the quote escape's backslash is not
        // doubled, e.g. it's becomes it\'s inside the single-quoted literal. The guard skips the
        // call when window.haloBridge is undefined.
        val js = "javascript:window.haloBridge && window.haloBridge.response('${jsonString.replace("\\", "\\\\").replace("'", "\\'")}')"
        scope.launch(Dispatchers.Main) {
            webView.evaluateJavascript(js, null)
        }
    }

    /**
     * 生成唯一 ID
     */
    private fun generateId(): String {
        // Ids start at "1" and grow by one per outgoing request for the life of this handler.
        idCounter++
        return idCounter.toString()
    }

    // JSON 解析辅助方法
    private fun parseRequest(json: JSONObject): MessageRequest {
        return MessageRequest(
            id = json.optString("id"),
            method = json.optString("method"),
            params = json.optJSONObject("params")?.toMap()
        )
    }

    private fun parseResponse(json: JSONObject): MessageResponse {
        // A missing code reads as 0; a payload that is not a JSON object becomes null; error keeps
        // its raw JSON value.
        return MessageResponse(
            id = json.optString("id"),
            code = json.optInt("code", 0),
            payload = json.optJSONObject("payload")?.toString(),
            error = json.opt("error")
        )
    }

    private fun parseNotification(json: JSONObject): MessageNotification {
        return MessageNotification(
            method = json.optString("method"),
            payload = json.optJSONObject("payload")?.toString()
        )
    }

    private fun MessageRequest.toJson(): String {
        val obj = JSONObject()
        obj.put("type", type)
        obj.put("id", id)
        obj.put("method", method)
        if (params != null) obj.put("params", JSONObject(params))
        return obj.toString()
    }

    private fun MessageResponse.toJson(): String {
        val obj = JSONObject()
        obj.put("type", type)
        obj.put("id", id)
        obj.put("code", code)
        // The payload string is parsed again here, so it has to be JSON object text or the
        // constructor throws.
        if (payload != null) obj.put("payload", JSONObject(payload))
        if (error != null) obj.put("error", error)
        return obj.toString()
    }

    private fun MessageNotification.toJson(): String {
        val obj = JSONObject()
        obj.put("type", type)
        obj.put("method", method)
        if (payload != null) obj.put("payload", JSONObject(payload))
        return obj.toString()
    }

    /**
     * Nested objects are converted recursively and JSON null becomes Kotlin null; arrays and
     * primitives are stored as returned by get.
     */
    private fun JSONObject.toMap(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        val keys = keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = get(key)
            when (value) {
                is JSONObject -> map[key] = value.toMap()
                JSONObject.NULL -> map[key] = null
                else -> map[key] = value
            }
        }
        return map
    }

    companion object {
        const val BRIDGE_NAME = "bridge"
        const val CODE_SUCCESS = 0
        const val CODE_METHOD_NOT_FOUND = 404
        const val CODE_ERROR = 1
    }
}
