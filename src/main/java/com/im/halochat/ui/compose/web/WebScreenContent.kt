/*
 * Hosts a dapp page in a Compose WebView, wires its events to a WebViewModel and to MutableState
 * holders owned by the caller, and provides plain functions for the screen's menu actions.
 * WebScreenContent forwards title, URL, progress, icon, file chooser and SSL error events. When
 * the WebView is created, WebViewCreated stores it, attaches the wallet bridge as "hInjectJs" and,
 * only in debug mode, a docs bridge as "bridge". The action functions read the live URL from the
 * stored HaloWebView, fall back to dappInfo.url, and mostly close the menu. docsRequestHandler
 * joins the docs bridge to the share dialog: its suspend call waits until whoever observes
 * shareUrl completes the deferred stored in shareResult.
 */
package com.im.halochat.ui.compose.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.extension.pushWithObjects
import kotlinx.coroutines.CompletableDeferred
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.chat.chatWidgets.detectLinks
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountStorage
import com.im.halochat.ui.compose.web.bridge.DefaultDocsBridgeRequestHandler
import com.im.halochat.ui.compose.web.bridge.DocsBridgeHandler
import com.im.halochat.ui.compose.web.injectjs.InjectJsBridgeHandler
import com.im.halochat.utils.DappInfo
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.Tools
import com.im.halochat.utils.web.ComposeWebView
import com.im.halochat.utils.web.HaloWebView
import com.im.halochat.utils.web.WebViewPoolStrategy

/**
 * Every MutableState parameter belongs to the caller; this composable only writes into it from
 * WebView callbacks, so the surrounding screen reacts to those writes (SSL dialog, file picker
 * result, wallet status, share dialog).
 */
@Composable
internal fun WebScreenContent(
    dappInfo: DappInfo,
    viewModel: WebViewModel,
    state: State<WebUiState>,
    filePickerLauncher: ManagedActivityResultLauncher<Array<String>, List<@JvmSuppressWildcards Uri>>,
    isDebugMode: Boolean,
    context: Context,
    bridgeHandler: MutableState<InjectJsBridgeHandler?>,
    fileUploadCallback: MutableState<ValueCallback<Array<Uri>>?>,
    sslErrorHandler: MutableState<SslErrorHandler?>,
    showSslError: MutableState<Boolean>,
    halowebView: MutableState<HaloWebView?>,
    walletConnected: MutableState<Boolean>,
    shareResult: MutableState<CompletableDeferred<Map<String, List<String>>>?>,
    shareUrl: MutableState<String?>,
    innerPaddings: PaddingValues
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPaddings),
        contentAlignment = Alignment.TopStart
    ) {

        // Keying on dappInfo.id disposes and recreates this subtree when the id changes, so a
        // different dapp gets a new ComposeWebView and newly remembered callbacks instead of the
        // previous instance.
        key(dappInfo.id) {

            ComposeWebView(
                id = dappInfo.id,
                url = dappInfo.url,
                poolStrategy = state.value.poolStrategy,
                onTitleReceived = remember(viewModel) { { title ->
                    if (!title.isNullOrEmpty()) {
                        // Null or empty titles are dropped, so the last non-empty title stays in
                        // the UI state.
                        viewModel.sendUiIntent(WebIntent.UpdateTitle(title))
                    }
                } },
                onUrlChanged = remember(viewModel) { { url ->
                    if (!url.isNullOrEmpty()) {
                        // As with the title, an empty or null URL never overwrites the last
                        // reported one.
                        viewModel.sendUiIntent(WebIntent.UpdateUrl(url))
                    }
                } },
                onProgressChanged = remember(viewModel) { { progress ->
                    viewModel.sendUiIntent(WebIntent.UpdateProgress(progress))
                    // Injection and LoadFinished happen only when progress equals 100 exactly;
                    // bridgeHandler is filled in WebViewCreated, so if it is still null the
                    // null-safe call skips injection and only LoadFinished is sent.
                    if (progress == 100) {
                        // 页面加载完成发送钱包提供者脚本
                        bridgeHandler.value?.injectProviderScript()
                        // 页面加载完成
                        viewModel.sendUiIntent(WebIntent.LoadFinished)
                    }
                } },
                onIconReceivedCallback = remember(state) { { bitmap ->
                    if (bitmap != null) {
                        // The icon is converted to base64 and written straight onto the dappInfo
                        // of the state read at call time, rather than sent as an intent; a null
                        // bitmap leaves the icon unchanged.
                        state.value.dappInfo?.icon=
                            FloatWebManager.toBase64(bitmap)
                    }
                } },
                onShowFileChooser = remember(filePickerLauncher) { { filePath, fileChooserParams ->
                    onFileChooser(
                        filePickerLauncher,
                        fileUploadCallback,
                        filePath,
                        fileChooserParams
                    )
                } },
                onReceivedSslError = remember { { sslErrorHandle, sslError ->
                    sslErrorHandler.value=sslErrorHandle
                    // The handler is kept so the code that reacts to showSslError can later
                    // proceed or cancel the pending request.
                    showSslError.value=true
                } },
                onCreated = remember(isDebugMode, context) { { webView->
                    WebViewCreated(
                        isDebugMode,
                        context,
                        halowebView,
                        bridgeHandler,
                        walletConnected,
                        shareResult,
                        shareUrl,
                        webView
                    )
                } },
                onSwitchNetwork = remember { { webView, isConnected ->
                        if (isConnected){
                            // 切换网络时清除已连接的会话
                            bridgeHandler.value?.clearAllConnectedSessions()
                        }
                } }
            )
            // Progress bar at the top of WebView
            if (state.value.progress > 0f && state.value.progress < 1f) {
                // The bar is drawn only while progress is strictly between 0 and 1, so it is
                // hidden both before loading starts and at 1 (complete).
                ShimmerProgressBar(
                    progress = state.value.progress,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(scale(2.dp))
                        .align(Alignment.TopCenter)
                )
            }

        }

    }
}

/**
 * Called through onCreated for each new WebView. halowebView is set first so the menu actions can
 * read the live URL. Interfaces added with addJavascriptInterface become visible to page
 * JavaScript on the next page load, per the WebView contract.
 */
private fun WebViewCreated(
    isDebugMode: Boolean,
    context: Context,
    halowebView: MutableState<HaloWebView?>,
    bridgeHandler: MutableState<InjectJsBridgeHandler?>,
    walletConnected: MutableState<Boolean>,
    shareResult: MutableState<CompletableDeferred<Map<String, List<String>>>?>,
    shareUrl: MutableState<String?>,
    webView: HaloWebView
) {
    halowebView.value = webView

    // 添加 InjectJsBridgeHandler 用于钱包交互
    val bridge = InjectJsBridgeHandler(webView)
    // Page scripts reach the wallet bridge under the name "hInjectJs".
    webView.addJavascriptInterface(bridge, "hInjectJs")
    // Publishing the bridge lets onProgressChanged inject the provider script and onSwitchNetwork
    // clear connected sessions.
    bridgeHandler.value = bridge
    // 检查当前站点是否已有授权账户
    bridge.getCurrentHost()?.let {
        // If the current host has a stored account, the wallet shows as connected at once, without
        // waiting for the page. If there is no host or no stored account, walletConnected keeps
        // its previous value.
        val connected = DappAccountStorage.get(it)
        if (connected!=null){
            walletConnected.value=true
        }
    }
    // 监听连接钱包
    bridge.onWalletConnected = {
        walletConnected.value=true
    }
    // 监听断开钱包
    bridge.onWalletDisconnected = {
        walletConnected.value=false
    }

    // The local bridgeHandler shadows the MutableState parameter of the same name; the parameter
    // is not changed here.
    if (isDebugMode) {
        val bridgeHandler = DefaultDocsBridgeRequestHandler(context, docsRequestHandler(
            shareResult,
            shareUrl
        ))
        // The docs bridge is exposed to page scripts as "bridge", and only when isDebugMode is
        // true.
        webView.addJavascriptInterface(DocsBridgeHandler(webView,bridgeHandler),"bridge")
    }
}

private fun onFileChooser(
    filePickerLauncher: ManagedActivityResultLauncher<Array<String>, List<@JvmSuppressWildcards Uri>>,
    fileUploadCallback: MutableState<ValueCallback<Array<Uri>>?>,
    filePath: ValueCallback<Array<Uri>>?,
    fileChooserParams: WebChromeClient.FileChooserParams?
):Boolean {
    // Handle file upload callback for ComposeWebView
    fileUploadCallback.value=filePath
    // If launch throws, the callback gets null, which ends the pending WebView request, and the
    // stored callback is cleared. Returning true tells the WebView a chooser is handled.
    try {
        filePickerLauncher.launch(arrayOf("*/*"))
    } catch (e: Exception) {
        fileUploadCallback.value?.onReceiveValue(null)
        fileUploadCallback.value=null
    }
    // Return true to indicate we handled the file chooser
    return true
}

/**
 * Builds a shareable message from the current URL, for example the page the user navigated to, or
 * dappInfo.url if no WebView or URL exists yet. It closes the menu and opens the share sheet.
 */
internal fun shareLinkAction(
    dappInfo: DappInfo,
    halowebView: MutableState<HaloWebView?>,
    shareMessage: MutableState<MessageItemBean?>,
    showMenu: MutableState<Boolean>,
    showSheet: MutableState<Boolean>
) {
    val message = MessageItemBean()
    val currentUrl = halowebView.value?.url ?: dappInfo.url
    // Links detected in the URL become entities, copied into a new ArrayList for PayLoadBean, and
    // the bean is serialized to JSON as the message payload.
    val entities = detectLinks(currentUrl)
    val newList = ArrayList<Entity>()
    newList.addAll(entities)
    val item = PayLoadBean(content = currentUrl, entities = newList)
    message.payload = GsonTools.toJson(item)
    message.payload_type = 1
    shareMessage.value=message
    showMenu.value = false
    showSheet.value = true
}

internal fun openInBrowserAction(
    dappInfo: DappInfo,
    context: Context,
    halowebView: MutableState<HaloWebView?>,
    showMenu: MutableState<Boolean>
) {
    // Any failure to start the activity, such as no app handling the URI, is printed and
    // swallowed. The menu is closed either way.
    try {
        val currentUrl = halowebView.value?.url ?: dappInfo.url
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl))
        // createChooser makes the system show a picker with this title even when a default browser
        // is set.
        context.startActivity(Intent.createChooser(intent, "Please select a browser"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    showMenu.value = false
}

internal fun minimizeAction(
    viewModel: WebViewModel,
    navController: NavController,
    showMenu: MutableState<Boolean>
) {
    // Both intents are sent before popBackStack, so the view model holds the minimized flag and
    // the PERSIST pool strategy when this screen leaves the back stack.
    showMenu.value = false
    viewModel.sendUiIntent(WebIntent.SetMinimized(true))
    viewModel.sendUiIntent(WebIntent.SetPoolStrategy(WebViewPoolStrategy.PERSIST))
    navController.popBackStack()
}

internal fun copyLinkAction(
    dappInfo: DappInfo,
    context: Context,
    halowebView: MutableState<HaloWebView?>,
    showMenu: MutableState<Boolean>
) {
    // Copies the live URL, or dappInfo.url when none exists yet, then closes the menu.
    val currentUrl = halowebView.value?.url ?: dappInfo.url
    Tools.copy(currentUrl, context)
    showMenu.value = false
}

internal fun reportAction(
    viewModel: WebViewModel,
    dappInfo: DappInfo,
    navController: NavController,
    showMenu: MutableState<Boolean>,
    halowebView: MutableState<HaloWebView?>
) {
    // PERSIST is set before navigating away to the report screen, the same way minimizeAction
    // does. The URL is passed under the key "ReportLink".
    viewModel.sendUiIntent(WebIntent.SetPoolStrategy(WebViewPoolStrategy.PERSIST))
    showMenu.value = false
    val currentUrl = halowebView.value?.url ?: dappInfo.url
    navController.pushWithObjects(Destinations.ReportScreen.route, mapOf("ReportLink" to currentUrl))
}

internal fun createGroupAction(
    navController: NavController,
    shareMessage: androidx.compose.runtime.MutableState<MessageItemBean?>,
    showSheet: androidx.compose.runtime.MutableState<Boolean>,
    message: MessageItemBean
) {
    // Unlike the other actions, this one closes the share sheet rather than the menu. The message
    // is passed to the create-group screen under the key "key_share_Msg".
    shareMessage.value=message
    showSheet.value = false
    navController.pushWithObjects(Destinations.CreateGroupScreen.route, mapOf(
        "key_share_Msg" to message
    ))
}

/**
 * Docs page "shareLink": hands the url to the screen (which opens the share dialog) and waits for
 * the dialog to complete the deferred with the chosen "userIds" and "chatIds".
 */
internal fun docsRequestHandler(
    shareResult: MutableState<CompletableDeferred<Map<String, List<String>>>?>,
    shareUrl: MutableState<String?>,
): suspend (url: String) -> Map<String, List<String>?>? = { url ->
    val deferred = CompletableDeferred<Map<String, List<String>>>()
    shareResult.value = deferred
    shareUrl.value = url
    deferred.await()
}
