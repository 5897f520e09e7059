package com.quick.base.utils.websocket

import com.quick.base.utils.log.LogUtil
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * A binary websocket that keeps itself connected: after a failure or a close it did not ask for,
 * it reconnects every RECONNECT_INTERVAL ms until close() is called.
 *
 * onFailure gets the url, the HTTP status of a refused handshake (0 otherwise), a code and a
 * reason. A refused handshake is code 1002 with the status line in the reason ("... 400 Status
 * line: ...", "... HTTP/1.1 401 Unauthorized"); a close from the server keeps the server's code and reason; a broken
 * connection is 1006.
 */
class SocketApi(
    val url: String,
    headers: Map<String, String>,
    private val onOpen: (url: String) -> Unit,
    private val onMessage: (ByteArray) -> Unit,
    private val onFailure: (url: String, response: Int, code: Int, reason: String) -> Unit,
) {

    private val headers = HashMap(headers)

    @Volatile
    private var socket: WebSocket? = null

    @Volatile
    private var closed = false

    @Volatile
    var isOpen = false
        private set

    fun connect() {
        if (closed) return
        all.add(this)
        val request = Request.Builder().url(url).apply {
            synchronized(headers) { headers.forEach { (k, v) -> header(k, v) } }
        }.build()
        socket = client.newWebSocket(request, Listener())
    }

    fun send(data: ByteArray): Boolean {
        val ws = socket ?: return false
        return isOpen && ws.send(data.toByteString())
    }

    /** Headers for the next (re)connect. */
    fun updateHeaders(headers: Map<String, String>) {
        synchronized(this.headers) {
            this.headers.clear()
            this.headers.putAll(headers)
        }
    }

    fun close() {
        closed = true
        isOpen = false
        all.remove(this)
        socket?.close(1000, "close")
        socket = null
    }

    private fun reconnectLater() {
        if (closed) return
        scheduler.schedule({ if (!closed) connect() }, RECONNECT_INTERVAL, TimeUnit.MILLISECONDS)
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (webSocket !== socket) return
            isOpen = true
            onOpen(url)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            if (webSocket !== socket) return
            onMessage(bytes.toByteArray())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (webSocket !== socket || closed) return
            isOpen = false
            onFailure(url, 0, code, reason)
            reconnectLater()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (webSocket !== socket || closed) return
            isOpen = false
            LogUtil.e(TAG, "onFailure --> url:$url  response:${response?.code}  error:${t.message}")
            if (response != null) {
                val reason = "Invalid status code received: ${response.code} Status line: ${response.protocol} ${response.code} ${response.message}"
                onFailure(url, response.code, 1002, reason)
            } else {
                onFailure(url, 0, 1006, t.message ?: t.javaClass.simpleName)
            }
            reconnectLater()
        }
    }

    companion object {
        private const val TAG = "SocketApi"
        private const val RECONNECT_INTERVAL = 2000L

        private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .build()
        private val scheduler = java.util.concurrent.Executors.newSingleThreadScheduledExecutor()
        private val all = CopyOnWriteArraySet<SocketApi>()

        fun closeAll() {
            all.forEach { it.close() }
        }
    }
}
