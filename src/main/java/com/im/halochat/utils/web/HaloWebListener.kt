/*
 * Callback contract through which HaloWebViewClient and HaloWebChromeClient pass page events out
 * to UI or control layers. Every method has a default body, so implementers override only what
 * they need. The defaults are conservative: SSL errors cancel the load and file chooser requests
 * are declined.
 */
package com.im.halochat.utils.web

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/**
 * WebView 业务回调接口，用于与 Compose UI 或其他控制层通信
 */
interface HaloWebListener {
    /**
     * 加载进度变化
     */
    fun onProgressChanged(progress: Int) {}

    /**
     * 页面标题变更
     */
    fun onTitleReceived(title: String?) {}

    /**
     * 加载完成
     */
    fun onPageFinished(url: String?) {}

    /**
     * 开始加载/URL变更
     */
    fun onUrlChanged(url: String?) {}

    /**
     * SSL 错误回调
     * 用于自定义 SSL 错误处理逻辑（如弹窗提示）
     */
    fun onReceivedSslError(handler: SslErrorHandler?, error: SslError?) {
        // Cancelling aborts the load, so an override that wants to continue must call proceed()
        // instead.
        handler?.cancel()
    }

    /**
     * 文件选择请求
     */
    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        return false
    }

    /**
     * 权限请求
     */
    fun onPermissionRequest(request: PermissionRequest?) {}

    /**
     * 图标接收
     */
    fun onIconReceived(icon: Bitmap?) {}
}
