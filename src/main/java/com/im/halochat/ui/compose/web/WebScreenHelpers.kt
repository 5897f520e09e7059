/*
 * Holds the helpers for a Compose web screen that keeps its state in MutableState holders created
 * by the caller, while the thin private getters and setters here only read or write those holders.
 * handleShareLink turns a link into a message bean and raises the loading flag. lifecycleEffect,
 * given a DisposableEffectScope, watches the lifecycle and refreshes the web view on resume. The
 * device back, top-bar back and close paths share one exit: call FloatWebManager.exitDapp when
 * dappInfo is set, then pop the back stack. They differ only in when they step back through web
 * history instead.
 */
package com.im.halochat.ui.compose.web

import android.net.Uri
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.chat.chatWidgets.detectLinks
import com.im.halochat.ui.compose.web.injectjs.InjectJsBridgeHandler
import com.im.halochat.utils.DappInfo
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.web.HaloWebView
import com.im.halochat.utils.web.WebViewPoolStrategy

import kotlinx.coroutines.CompletableDeferred

/**
 * Yields null until the caller stores a web view, so every use below goes through a safe call and
 * does nothing while it is absent.
 */
private fun webView(state: MutableState<HaloWebView?>) = state.value

private fun injectJsBridgeHandler(
    state: MutableState<InjectJsBridgeHandler?>,
) = state.value

private fun setShowMenu(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isShowMenu(state: MutableState<Boolean>) = state.value

private fun isSheetOpen(state: MutableState<Boolean>) = state.value

private fun setSheetOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isPageLoading(state: MutableState<Boolean>) = state.value

private fun setPageLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDialogShown(state: MutableState<Boolean>) = state.value

private fun setDialogShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun messageItemBean(state: MutableState<MessageItemBean?>) = state.value

private fun setMessageItemBean(state: MutableState<MessageItemBean?>, value: MessageItemBean) {
    state.value = value
}

private fun webUiState(state: State<WebUiState>) = state.value

private fun currentUrl(state: MutableState<String?>) = state.value

private fun pendingHeaders(
    state: MutableState<CompletableDeferred<Map<String, List<String>>>?>,
) = state.value

internal fun handleShareLink(
    messageItemBeanState: MutableState<MessageItemBean?>,
    isLoadingState: MutableState<Boolean>,
    link: String,
) {
    // A fresh bean is built on each call, so an earlier shared message in the holder is replaced,
    // not edited.
    val messageItemBean = MessageItemBean()
    val links = detectLinks(link)
    val mutableList = mutableListOf<Entity>()
    mutableList.addAll(links)
    // The payload keeps the full original text together with the entities that detectLinks found
    // in it, serialized to JSON.
    val payLoad = PayLoadBean(link, mutableList)
    messageItemBean.payload = GsonTools.toJson(payLoad)
    messageItemBean.payload_type = 1
    setMessageItemBean(messageItemBeanState, messageItemBean)
    // The loading flag is raised only after the bean is stored, so whatever reacts to loading sees
    // the new message.
    setPageLoading(isLoadingState, true)
}

private fun filePathCallback(
    state: MutableState<ValueCallback<Array<Uri>>?>,
) = state.value

private fun sslErrorHandler(
    state: MutableState<SslErrorHandler?>,
) = state.value

private fun isPermissionPending(state: MutableState<Boolean>) = state.value

private fun setPermissionPending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun lifecycleEffect(
    lifecycleOwner: LifecycleOwner,
    viewModel: WebViewModel,
    webViewState: MutableState<HaloWebView?>,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // Only ON_RESUME is handled, and all other lifecycle events fall through to Unit.
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Reset the pool strategy and refresh the web view when the screen resumes
                viewModel.sendUiIntent(WebIntent.SetPoolStrategy(WebViewPoolStrategy.CLEAR))
                // Layout is requested and the view invalidated before onResume, so a view
                // returning to the screen is measured and redrawn.
                webView(webViewState)?.apply {
                    requestLayout()
                    invalidate()
                    onResume()
                }
            }

            else -> Unit
        }
    }

    lifecycleOwner.lifecycle.addObserver(observer)
    // The observer is removed when the effect leaves composition, and this result must be returned
    // from the enclosing DisposableEffect block.
    return scope.onDispose {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

internal fun handleBack(
    navController: NavController?,
    webViewState: MutableState<HaloWebView?>,
    uiStateState: State<WebUiState>,
) {
    // With no web view the index falls back to 0, so hasHistory is false. For example, index 2
    // goes back in the page, while index 0 exits the screen.
    val hasHistory = (webView(webViewState)?.copyBackForwardList()?.currentIndex ?: 0) > 0
    val shouldPull = webUiState(uiStateState).hasLoadedFirstPage
    // Both conditions are required, so before the first page has loaded, back exits the screen
    // even if history exists.
    if (shouldPull && hasHistory) {
        webView(webViewState)?.goBack()
    } else {
        webUiState(uiStateState).dappInfo?.let {
            FloatWebManager.exitDapp(it)
        }
        // This pop still runs when dappInfo is null, and it does nothing when navController is
        // null.
        navController?.popBackStack()
    }
}

@Composable
internal fun webTopBarContent(
    uiStateState: State<WebUiState>,
    navController: NavController?,
    dappInfo: DappInfo,
    sheetOpenState: MutableState<Boolean>,
    injectBridgeState: MutableState<InjectJsBridgeHandler?>,
    webViewState: MutableState<HaloWebView?>,
    showMenuState: MutableState<Boolean>,
) {
    WebTopBar(
        title = webUiState(uiStateState).webTitle.ifEmpty {
            dappInfo.title ?: LanguageUtils.getUiString(R.string.tips_loading)
        },
        showWalletButton = isSheetOpen(sheetOpenState),
        onWalletClick = {
            injectJsBridgeHandler(injectBridgeState)?.showWalletAccountSelectDialog()
        },
        onBack = {
            backFromTopBar(
                navController = navController,
                webViewState = webViewState,
                uiStateState = uiStateState,
            )
        },
        onClose = {
            closeWebScreen(
                navController = navController,
                uiStateState = uiStateState,
            )
        },
        onMore = {
            setShowMenu(showMenuState, true)
        },
    )
}

private fun backFromTopBar(
    navController: NavController?,
    webViewState: MutableState<HaloWebView?>,
    uiStateState: State<WebUiState>,
) {
    // Unlike handleBack, this uses canGoBack and ignores hasLoadedFirstPage, so the top-bar back
    // can step back through history before the first page has loaded.
    if (webView(webViewState)?.canGoBack() == true) {
        webView(webViewState)?.goBack()
    } else {
        webUiState(uiStateState).dappInfo?.let {
            FloatWebManager.exitDapp(it)
        }
        navController?.popBackStack()
    }
}

private fun closeWebScreen(
    navController: NavController?,
    uiStateState: State<WebUiState>,
) {
    // Close skips web history entirely and always leaves the screen.
    webUiState(uiStateState).dappInfo?.let {
        FloatWebManager.exitDapp(it)
    }
    navController?.popBackStack()
}
