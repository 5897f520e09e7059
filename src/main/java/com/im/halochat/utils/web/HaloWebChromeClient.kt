/*
 * Forwards WebView chrome events (progress, title, icon, file chooser, permission requests) to an
 * optional HaloWebListener, and handles geolocation prompts and console messages itself. Without a
 * listener, file choosers are declined and permission requests denied. Geolocation prompts are
 * refused and JS console output is logged in every case.
 */
package com.im.halochat.utils.web

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.im.halochat.utils.LogUtil

/**
 * HaloWebView 的默认 WebChromeClient 实现
 */
class HaloWebChromeClient(
    private val listener: HaloWebListener? = null
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        listener?.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        listener?.onTitleReceived(title)
    }

    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
        listener?.onIconReceived(icon)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        if (listener != null) {
            // The listener's result is passed straight back: true means it has taken over
            // filePathCallback and must invoke it later, false lets WebView drop the chooser.
            return listener.onShowFileChooser(filePathCallback, fileChooserParams)
        }

        // With no listener, false tells WebView that no chooser was shown.
        return false
    }

    /**
     * 权限请求
     */
    override fun onPermissionRequest(request: PermissionRequest?) {
        // 这里可以集成App的权限检查逻辑
        if (listener != null) {
            // The listener must grant or deny the request itself, because the interface default
            // does nothing with it.
            listener.onPermissionRequest(request)
        } else {
            request?.deny()
        }
    }

    /**
     * 地理位置权限
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        // Passing allow=false and retain=false refuses location for this origin without
        // remembering the choice, so the prompt comes back on the next request.
        callback?.invoke(origin, false, false)
    }

    /**
     * 控制台日志捕获
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        LogUtil.d("HaloWebView", "JS Console: ${consoleMessage?.message()}", true)
        return super.onConsoleMessage(consoleMessage)
    }
}
