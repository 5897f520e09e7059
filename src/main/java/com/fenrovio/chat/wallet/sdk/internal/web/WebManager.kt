package com.fenrovio.chat.wallet.sdk.internal.web

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Runs the wallet page in a hidden WebView. Native code calls the page with
 * `window.haloWallet.call(id, method, params)` (method names in [WebJsConstance]); the page answers
 * through the [JS_INTERFACE] object: `onInit(ok)` once it is ready and `onResult(id, code, data)`
 * for every call (code [WebJsConstance.WEB_MANAGER_SUCCESS_ID] with the JSON result, or an error code).
 */
@SuppressLint("StaticFieldLeak")
object WebManager {
    private const val TAG = "WalletWebManager"
    const val WALLET_PAGE_URL = "file:///android_asset/wallet/index.html"
    const val JS_INTERFACE = "HaloWalletJs"

    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()
    private val callId = AtomicLong()
    private val pending = ConcurrentHashMap<String, Pair<(String) -> Unit, (Int) -> Unit>>()
    private val initCallbacks = mutableListOf<(Boolean) -> Unit>()
    private var webView: WebView? = null

    /**
     * Set once loadWallet has been called, until the page fails to load.
     */
    @Volatile
    var loadStarted: Boolean = false
        private set

    fun setInitCallback(callback: (Boolean) -> Unit) {
        synchronized(initCallbacks) { initCallbacks.add(callback) }
    }

    private fun notifyInit(inited: Boolean) {
        val callbacks = synchronized(initCallbacks) {
            initCallbacks.toList().also { initCallbacks.clear() }
        }
        if (!inited) loadStarted = false
        mainHandler.post { callbacks.forEach { it(inited) } }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun initWeb() = onMain {
        if (webView != null) return@onMain
        webView = WebView(HaloWalletSdk.getContext()).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            addJavascriptInterface(PageCallback, JS_INTERFACE)
            webViewClient = object : WebViewClient() {
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    if (request?.isForMainFrame == true) {
                        Log.e(TAG, "wallet page failed: ${error?.description}")
                        notifyInit(false)
                    }
                }
            }
        }
    }

    fun loadWallet() {
        loadStarted = true
        onMain { webView?.loadUrl(WALLET_PAGE_URL) ?: notifyInit(false) }
    }

    /**
     * Calls method on the page with params as JSON; onSuccess gets the page's JSON result, onError
     * its error code ([WebJsConstance.WEB_MANAGER_NOT_INIT] when there is no page).
     */
    fun executeJs(method: String, params: Any?, onSuccess: (String) -> Unit, onError: (Int) -> Unit) {
        val id = callId.incrementAndGet().toString()
        pending[id] = onSuccess to onError
        val script = "window.haloWallet.call('$id','$method',${gson.toJson(params)})"
        onMain {
            val view = webView
            if (view == null) {
                pending.remove(id)
                onError(WebJsConstance.WEB_MANAGER_NOT_INIT)
            } else {
                view.evaluateJavascript(script, null)
            }
        }
    }

    /**
     * The page's callbacks. They arrive on the WebView's JS thread and are answered on the main one.
     */
    object PageCallback {
        @JavascriptInterface
        fun onInit(inited: Boolean) {
            notifyInit(inited)
        }

        @JavascriptInterface
        fun onResult(id: String, code: Int, data: String?) {
            val callbacks = pending.remove(id) ?: return
            mainHandler.post {
                if (code == WebJsConstance.WEB_MANAGER_SUCCESS_ID) callbacks.first(data ?: "null")
                else callbacks.second(code)
            }
        }
    }
}
