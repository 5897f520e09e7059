/*
 * Shows one pooled WebView inside Compose. The view is taken from WebViewPool once and bound to
 * the lifecycle. A single listener serves both the Chrome client and the view client, and it
 * forwards page events to the caller's callbacks and to FloatWebManager. A DisposableEffect keyed
 * on the view installs the clients and a network listener; on dispose it detaches the view and
 * hands it back to the pool, which clears it only under the CLEAR strategy. A LaunchedEffect keyed
 * on url decides whether a load is needed, and AndroidView displays the same instance through a
 * remembered factory.
 */
package com.im.halochat.utils.web

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.im.halochat.utils.FloatWebManager
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

/**
 * Compose WebView 封装
 * 支持生命周期绑定、进度条、标题回调、图标回调
 * 以及文件上传、权限申请
 * 支持通过 WebViewPool 复用 WebView 实例
 */
@Composable
fun ComposeWebView(
    modifier: Modifier = Modifier,
    id: String = "",
    url: String,
    poolStrategy: WebViewPoolStrategy? = WebViewPoolStrategy.CLEAR,
    onTitleReceived: (String?) -> Unit = {},
    onUrlChanged: (String?) -> Unit = {},
    onProgressChanged: (Int) -> Unit = {},
    onIconReceivedCallback: (Bitmap?) -> Unit = {},
    onShowFileChooser: ((ValueCallback<Array<Uri>>?, WebChromeClient.FileChooserParams?) -> Boolean)? = null,
    onReceivedSslError: ((SslErrorHandler?, SslError?) -> Unit)? = null,
    onCreated: (HaloWebView) -> Unit = {},
    onDisposed: (HaloWebView, Boolean) -> Unit = { _, _ -> },
    onSwitchNetwork: (HaloWebView, Boolean) -> Unit = { _, _ -> }
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    
    // 使用 rememberUpdatedState 捕获最新的 poolStrategy，供 onDispose 使用
    val currentPoolStrategy by rememberUpdatedState(poolStrategy)
    
    // remember has no keys, so obtain runs once for this composition; a later change of id or
    // context does not fetch another view. isReused is the pool's own flag and is used again
    // below.
    val (webView, isReused) = remember {
        val (view, reused) = WebViewPool.obtain(context, id)
        view.bindLifecycle(lifecycleOwner)
        view to reused
    }
    
    // WebView 实例准备好后，立刻将它交给外部处理
    DisposableEffect(webView) {
        // This flag is shared by the callbacks. It is set when WebIconExtractor delivers a bitmap
        // and cleared on every URL change, so the favicon of the next page can be shown again.
        var hasHighResIcon = false

        val listener = object : HaloWebListener {
            override fun onTitleReceived(title: String?) {
                onTitleReceived.invoke(title)
                if (!title.isNullOrEmpty()) {
                    // FloatWebManager only receives non-empty titles, while the caller receives
                    // every value, null included.
                    FloatWebManager.updateTitle(id, title)
                }
            }
            override fun onUrlChanged(url: String?) {
                onUrlChanged.invoke(url)
                if (!url.isNullOrEmpty()) {
                    FloatWebManager.updateUrl(id, url)
                }
                hasHighResIcon = false
            }
            override fun onProgressChanged(progress: Int) {
                onProgressChanged.invoke(progress)
            }
            override fun onPageFinished(url: String?) {
                // Extraction runs on every page finish. Its callback sets the flag before it
                // forwards the bitmap.
                WebIconExtractor.extract(webView) { bitmap ->
                    hasHighResIcon = true
                    onIconReceivedCallback.invoke(bitmap)
                    FloatWebManager.updateIcon(id, bitmap)
                }
            }
            override fun onIconReceived(icon: Bitmap?) {
                // Once an extracted icon has arrived, Chrome-supplied favicons are ignored until
                // the URL changes. For example, the page finishes, the extractor returns a bitmap
                // and the flag becomes true; a favicon that arrives after that is dropped.
                if (hasHighResIcon) return
                onIconReceivedCallback.invoke(icon)
                if (icon != null) {
                    FloatWebManager.updateIcon(id, icon)
                }
            }
            override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // When no handler is supplied the result is false, which tells the WebChromeClient
                // that no chooser was shown.
                return onShowFileChooser?.invoke(filePathCallback, fileChooserParams) ?: false
            }
            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) return
                val requestedResources = request.resources
                val permissionList = mutableListOf<IPermission>()
                
                // 动态检测需要哪些系统权限，并向用户请求
                for (resource in requestedResources) {
                    // Each resource maps to at most one system permission. A request for both
                    // audio and video capture asks for both the microphone and the camera.
                    when (resource) {
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> {
                            permissionList.add(PermissionLists.getRecordAudioPermission())
                        }
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                            permissionList.add(PermissionLists.getCameraPermission())
                        }
                    }
                }

                // Resources other than audio and video capture are not granted; a request without
                // either is denied.
                if (permissionList.isEmpty()) {
                    request.deny()
                    return
                }

                // 调用 hjq 权限库申请对应的系统权限
                XXPermissions.with(context)
                    .permissions(permissionList)
                    .request(object : OnPermissionCallback {
                        override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                            // The grant is all or nothing. If a request for audio and video gets
                            // the microphone but is refused the camera, the whole request is
                            // denied.
                            if (deniedList.isEmpty()) {
                                // 全部授权通过则由 WebView 放行底层安全验证
                                request.grant(requestedResources.filter { it == PermissionRequest.RESOURCE_AUDIO_CAPTURE || it == PermissionRequest.RESOURCE_VIDEO_CAPTURE }.toTypedArray())
                            } else {
                                request.deny()
                            }
                        }
                    })
            }
            override fun onReceivedSslError(handler: SslErrorHandler?, error: SslError?) {
                // Without a caller handler, an SSL error cancels the load. With one, invoke
                // returns a non-null Unit, so cancel is skipped and the caller must proceed or
                // cancel itself.
                onReceivedSslError?.invoke(handler, error) ?: handler?.cancel()
            }
        }

        // Both clients are replaced each time this effect runs. This overwrites whatever clients a
        // reused view still carried.
        webView.webChromeClient = HaloWebChromeClient(listener)
        webView.webViewClient = HaloWebViewClient(listener)

        // onCreated runs after the clients are set, and it runs for reused views too.
        onCreated.invoke(webView)
        val networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onConnected(networkType: NetworkUtils.NetworkType?) = onSwitchNetwork(webView, true)
            override fun onDisconnected() = onSwitchNetwork(webView, false)
        }
        // The listener is registered here and unregistered in onDispose, so each registration
        // lasts exactly as long as this effect.
        NetworkUtils.registerNetworkStatusChangedListener(networkListener)
        onDispose {
            NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
            // The view must leave its old parent before it goes back to the pool. A view that
            // still has a parent cannot be added to a new one.
            if (webView.parent != null) {
                (webView.parent as ViewGroup).removeView(webView)
            }
            // 利用最新的 poolStrategy 决定清理策略
            val shouldClear = currentPoolStrategy == WebViewPoolStrategy.CLEAR
            // onDisposed runs before recycle, so the caller still gets the view before the pool
            // handles it.
            onDisposed(webView, shouldClear)
            WebViewPool.recycle(webView, shouldClear)
        }
    }
    
    // 处理 URL 加载与复用优化 (仅在 url 发生改变时触发)
    val reusedPage = remember { mutableStateOf(isReused) }
    // This runs on the first composition and again whenever url changes. An empty url skips
    // loading entirely.
    LaunchedEffect(url) {
        if (url.isNotEmpty()) {
            val currentUrl = webView.url
            // For the first url it is given, a reused view that already shows a page is kept as
            // is, even when its URL differs from the requested one; only progress is reported as
            // 100. Later urls are handled as for a fresh view.
            val keepPage = reusedPage.value.also { reusedPage.value = false }
            // This branch fires at most once, because reusedPage is cleared on its first read. A
            // reused view showing, say, an old page keeps that page even if the first url differs
            // from it.
            if (keepPage && currentUrl != null && currentUrl != "about:blank") {
                // 复用的 WebView 已加载过页面，不重新加载，直接将进度置为 100
                onProgressChanged.invoke(100)
                return@LaunchedEffect
            } else {
                // 当前未加载、加载的是其他地址或为空白页时才加载目标 url
                if (currentUrl == null || currentUrl != url || currentUrl == "about:blank") {
                    // This checks the original pool flag, not reusedPage. A reused view therefore
                    // never has its history cleared, even on later urls.
                    if (!isReused) {
                        webView.clearHistory()
                    }
                    // The JSHookAop hook is called with the same view and url immediately before
                    // the real load.
                    JSHookAop.loadUrl(webView, url)
                    webView.loadUrl(url)
                }
            }
        }
    }
    
    // 设置 WebView 背景透明
    val webViewFactory = remember(webView) {
        { _: Context ->
            webView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            webView.setBackgroundColor(Color.TRANSPARENT)
            // The listener requests focus on press and release whenever the view lacks it.
            webView.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.requestFocus()
                    }
                }
                false // Always pass to webview
            }
            webView
        }
    }
    
    // update is empty: URL changes are handled by the LaunchedEffect, and the factory always
    // returns the single remembered instance.
    AndroidView(
        factory = webViewFactory,
        modifier = modifier.fillMaxSize(),
        update = { _ -> }
    )
}
