/*
 * Default WebViewClient for HaloWebView. It serves the injected JS asset locally and reports page
 * start and finish to the listener. It also trims history after navigation and routes non-web
 * schemes out of the WebView, to store links or to system apps. SSL errors go to the listener, or
 * cancel the load when none is set.
 */
package com.im.halochat.utils.web

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.im.halochat.ui.compose.web.injectjs.InjectJsScriptAsset
import com.im.halochat.utils.LinkRouterUtils
import com.im.halochat.utils.LogUtil

/**
 * HaloWebView 的默认 WebViewClient 实现
 */
class HaloWebViewClient(
    private val listener: HaloWebListener? = null
) : WebViewClient() {

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Requests recognised by InjectJsScriptAsset are answered from the app; if the asset
        // response comes back null, the request falls back to normal loading.
        if (view != null && InjectJsScriptAsset.isInjectScriptRequest(request?.url)) {
            return InjectJsScriptAsset.createScriptResponse(view.context)
                ?: super.shouldInterceptRequest(view, request)
        }

        return super.shouldInterceptRequest(view, request)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener?.onUrlChanged(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // 页面加载完成后检查并清理残留的跳转记录
        (view as? HaloWebView)?.checkAndClearHistory()
        // Sends 100 explicitly so that progress UI reaches completion before the finish callback
        // fires.
        listener?.onProgressChanged(100)
        listener?.onPageFinished(url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // Runs the same history check as onPageFinished on every history update, reloads included.
        super.doUpdateVisitedHistory(view, url, isReload)
        (view as? HaloWebView)?.checkAndClearHistory()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // With no request URL, false lets WebView handle the navigation itself.
        val url = request?.url?.toString() ?: return false

        // 处理非 http/https 的特殊协议 (如 intent://, market://)
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false // 返回 false 让 WebView 自动加载 Web 链接
        }

        // 对于非 Web 链接，尝试交给系统处理
        if (view == null) return true
        // From here on every non-web URL is consumed by returning true, so WebView never tries to
        // load it; store links are tried first.
        if (LinkRouterUtils.handleStoreLink(view.context, url)) return true

        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Wrapping the ACTION_VIEW intent in a chooser lets the user pick which app opens the
            // URL.
            view.context?.startActivity(Intent.createChooser(intent, "Please select a browser"))
            true
        } catch (e: Exception) {
            // A failure, such as ActivityNotFoundException when no app handles the scheme, is only
            // logged; true is still returned, so the page stays where it is.
            Log.e("HaloWebView", "Failed to open url: $url", e)
            true
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // 可以在这里记录错误日志或者展示错误页面
        LogUtil.e("HaloWebView", "onReceivedError: ${error?.description}", true)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        if (listener != null) {
            // The listener decides how to handle the error; its default implementation also
            // cancels.
            listener.onReceivedSslError(handler, error)
        } else {
            // 默认行为：SSL 错误时取消加载以保证安全
            handler?.cancel()
        }
    }
}
