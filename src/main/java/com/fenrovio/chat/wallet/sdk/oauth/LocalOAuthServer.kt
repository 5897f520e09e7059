package com.fenrovio.chat.wallet.sdk.oauth

import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException

/**
 * Loopback redirect target of the browser OAuth flow: listens on 127.0.0.1 (port 7465, or any
 * free port when that one is taken) for GET /login?code=...&state=... and hands back the state and
 * authorization code.
 */
class LocalOAuthServer(private val preferredPort: Int = 7465, private val timeoutMs: Int = 5 * 60 * 1000) {

    companion object {
        private const val TAG = "LocalOAuthServer"
    }

    @Volatile
    private var serverSocket: ServerSocket? = null

    /**
     * The bound port, null before binding and after the server stops.
     */
    val port: Int?
        get() = serverSocket?.takeIf { !it.isClosed }?.localPort

    /**
     * Waits for the redirect; (state, code), or null on an error reply, a timeout or a stop.
     */
    suspend fun startAndWaitForCallback(): Pair<String?, String>? = withContext(Dispatchers.IO) {
        val loopback = InetAddress.getByName("127.0.0.1")
        val socket = try {
            ServerSocket(preferredPort, 1, loopback)
        } catch (e: IOException) {
            ServerSocket(0, 1, loopback)
        }
        serverSocket = socket
        socket.soTimeout = timeoutMs
        try {
            while (!socket.isClosed) {
                socket.accept().use { client ->
                    val requestLine = client.getInputStream().bufferedReader().readLine() ?: return@use
                    val target = requestLine.split(" ").getOrNull(1) ?: "/"
                    val uri = Uri.parse("http://localhost$target")
                    val code = uri.getQueryParameter("code")
                    val handled = uri.path == "/login" && (code != null || uri.getQueryParameter("error") != null)
                    val body = if (handled) "<html><body>You can return to the app.</body></html>" else "Not Found"
                    val status = if (handled) "200 OK" else "404 Not Found"
                    client.getOutputStream().apply {
                        write(("HTTP/1.1 $status\r\nContent-Type: text/html; charset=utf-8\r\n" +
                            "Content-Length: ${body.toByteArray().size}\r\nConnection: close\r\n\r\n$body").toByteArray())
                        flush()
                    }
                    if (handled) {
                        return@withContext code?.let { uri.getQueryParameter("state") to it }
                    }
                }
            }
            null
        } catch (e: SocketTimeoutException) {
            Log.e(TAG, "no redirect within ${timeoutMs}ms")
            null
        } catch (e: IOException) {
            // stopServer closed the socket
            null
        } finally {
            stopServer()
        }
    }

    fun stopServer() {
        try {
            serverSocket?.close()
        } catch (_: IOException) {
        }
        serverSocket = null
    }
}
