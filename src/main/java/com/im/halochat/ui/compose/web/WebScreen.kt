/*
 * Shows a dapp's web page in a Compose screen around a HaloWebView, with the page body, top bar, a
 * "more" menu overlay, a share dialog and an SSL warning dialog all reading and writing the same
 * remembered state holders. WebScreenContent is handed the holders for the web view, file chooser
 * callback, SSL handler, bridge share URL and share result, and the screen reacts when those
 * change. A non-null bridge share URL opens the share dialog through handleShareLink. The share
 * dialog then completes the pending deferred with "userIds" and "chatIds" lists. A stored file
 * callback is answered by the document picker, and a stored SslErrorHandler by the bottom dialog.
 */
package com.im.halochat.ui.compose.web

import android.net.Uri
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.R
import com.im.halochat.ui.compose.web.injectjs.InjectJsBridgeHandler
import com.im.halochat.extension.px2dp
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.common.CommonBottomDialog
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.share.MessageShareDialog
import com.im.halochat.ui.compose.share.viewmodel.MessageShareViewModel
import com.im.halochat.utils.DappInfo
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.UrlParser
import com.im.halochat.utils.web.HaloWebView
import kotlinx.coroutines.CompletableDeferred

// This part of the screen file holds the WebScreen composable: it wires the view model,
// the coroutine scope, the local state holders, the side effects, the top bar, the
// body and the dialogs.
@Composable
fun WebScreen(
    dappInfo: DappInfo,
    viewModel: WebViewModel = hiltViewModel()
) {
    // Collected as a State and passed on unread, so the top bar, back handling and minimize
    // cleanup each read the latest UI state when they run.
    val state = viewModel.uiStateFlow.collectAsState()
    val context = LocalContext.current
    val controller = LocalNavController.current
    val scope = rememberCoroutineScope()
    // Starts as null; the shown uses go through ?. (reload, url lookup), so they do nothing until
    // a web view is stored here.
    val webViewState = remember { mutableStateOf<HaloWebView?>(null) }
    val shareUrlState = remember { mutableStateOf<InjectJsBridgeHandler?>(null) }
    val showMoreState = remember { mutableStateOf(false) }
    val pageFlagState = remember { mutableStateOf(false) }
    // Keyed on dappInfo.url, so the docs check is recomputed only when the URL changes, not on
    // every recomposition.
    val isDocs = remember(dappInfo.url) { UrlParser.isDocsUrl(dappInfo.url) }
    // Obtained with viewModel() rather than hiltViewModel(), unlike the main view model.
    val shareViewModel = viewModel<MessageShareViewModel>()
    val showShareDialog = remember { mutableStateOf(false) }
    val shareFlag = remember { mutableStateOf(false) }
    val shareMsgState = remember { mutableStateOf<MessageItemBean?>(null) }
    val bridgeShareUrl = remember { mutableStateOf<String?>(null) }
    // Holds the deferred a bridge share request waits on; both share dialog callbacks clear it
    // after use, so this screen completes each deferred at most once.
    val shareResultDeferred = remember { mutableStateOf<CompletableDeferred<Map<String, List<String>>>?>(null) }
    val fileCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    val sslHandlerState = remember { mutableStateOf<SslErrorHandler?>(null) }
    val showSslDialog = remember { mutableStateOf(false) }
    // bridgeShareUrl is read during composition, and its result keys the effect below, so
    // the effect restarts whenever that result changes.
    val shareUrlFromBridge = bridgeShareUrl.value

    // Restarts whenever a different dappInfo arrives. It stores the info in the current back stack
    // entry's saved state under "dappInfo"; with no controller or entry, that step is skipped.
    LaunchedEffect(dappInfo){
        viewModel.sendUiIntent(WebIntent.Init(dappInfo))
        controller?.currentBackStackEntry?.savedStateHandle?.set("dappInfo", dappInfo)
    }

    // Inside the effect the value is read again instead of reusing the key. Nothing happens when
    // it is null. Afterwards bridgeShareUrl is set back to null.
    LaunchedEffect(shareUrlFromBridge) {
        val shareUrl = bridgeShareUrl.value
        if (shareUrl != null) {
            handleShareLink(shareMsgState, showShareDialog, shareUrl)
            bridgeShareUrl.value = null
        }
    }

    // A cancelled pick gives an empty list, which is passed to the web view callback as null;
    // picking two files passes a two-element array. The callback is cleared afterwards so it is
    // answered only once.
    val filePicker = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris ->
        fileCallback.value?.onReceiveValue(if (uris.isNotEmpty()) uris.toTypedArray() else null)
        fileCallback.value = null
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Rebuilt when the lifecycle owner changes; lifecycleEffect gets this DisposableEffectScope
    // and must return the dispose result the effect needs.
    DisposableEffect(lifecycleOwner) {
        lifecycleEffect(lifecycleOwner, viewModel, webViewState, this)
    }

    // Cleanup when the screen leaves the composition
    DisposableEffect(Unit) {
        DappMinimizeDisposable(state)
    }

    // Always enabled, so every system back press goes through handleBack instead of
    // popping the screen directly.
    BackHandler(true){
        handleBack(controller, webViewState, state)
    }

    // Keyed on Unit, so the floating web view is hidden once when the screen enters composition,
    // not on recomposition.
    LaunchedEffect(Unit) {
        FloatWebManager.hideFloatView()
    }

    val theme = LocalTheme.current
    // The top padding equals the status bar height turned from pixels into dp, so the content
    // starts below the status bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background)
            .padding(
                top = px2dp(
                    ScreenUtils.getStatusBarHeight(context),
                    context
                ).dp,
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Scaffold(
            topBar = {
                webTopBarContent(state, controller, dappInfo, pageFlagState, shareUrlState, webViewState, showMoreState)
            },
            containerColor = theme.background,
            content = { pV ->
                WebScreenContent(
                    dappInfo,
                    viewModel,
                    state,
                    filePicker,
                    isDocs,
                    context,
                    shareUrlState,
                    fileCallback,
                    sslHandlerState,
                    showSslDialog,
                    webViewState,
                    pageFlagState,
                    shareResultDeferred,
                    bridgeShareUrl,
                    pV
                )
            },
        )

        // Drawn after the Scaffold inside the same Box, so the dimmed layer covers the whole
        // screen, and a tap anywhere on it closes the menu.
        if (showMoreState.value) {
            // Remembered inside the if block, so a new interaction source is made each time the
            // menu opens.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.4f))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null // No ripple for a dark background tap
                    ){
                        showMoreState.value = false
                    },
                contentAlignment = Alignment.BottomCenter
            ) {
                // Prefers the web view's current URL, which follows in-page navigation, and falls
                // back to dappInfo.url while there is no web view or it has no URL.
                val currentActualUrl = webViewState.value?.url ?: dappInfo.url

                // Every action receives showMoreState or closes the menu itself, as onRefresh does
                // here.
                WebMoreDialog(
                    url = currentActualUrl,
                    onDismiss = { showMoreState.value = false },
                    onShare = {
                        shareLinkAction(dappInfo, webViewState, shareMsgState, showMoreState, showShareDialog)
                    },
                    onRefresh = {
                        webViewState.value?.reload()
                        showMoreState.value = false
                    },
                    onOpenInBrowser = {
                        openInBrowserAction(dappInfo, context, webViewState, showMoreState)
                    },
                    onMinimize = {
                        minimizeAction(viewModel, controller, showMoreState)
                    },
                    onCopy = {
                        copyLinkAction(dappInfo, context, webViewState, showMoreState)
                    },
                    onReport = {
                        reportAction(viewModel, dappInfo, controller, showMoreState, webViewState)
                    }
                )

            }
        }

    }

    if (showShareDialog.value) {
        // Showing the share dialog requires shareMsgState to be set first; if it is null, the !!
        // throws during composition.
        val shareMessage = shareMsgState.value!!
        MessageShareDialog(shareViewModel,
            listOf(shareMessage),
            onDismiss = {
                showShareDialog.value = false
                val deferred = shareResultDeferred.value
                if (deferred?.isCompleted == false) {
                    // A dismissal before any result resolves the waiting caller with empty
                    // "userIds" and "chatIds" lists. After onSuccess the holder is already null,
                    // so a later dismissal does not complete it again.
                    deferred.complete(mapOf("userIds" to emptyList(), "chatIds" to emptyList()))
                }
                shareResultDeferred.value = null
            },
            onSuccess = { userIds, chatIds ->
                val deferred = shareResultDeferred.value
                if (deferred != null) {
                    // onSuccess only completes the deferred; it does not hide the dialog, which
                    // stays until onDismiss sets showShareDialog to false.
                    deferred.complete(mapOf("userIds" to userIds, "chatIds" to chatIds))
                }
                shareResultDeferred.value = null
            },
            onCallYIMCamePayActivity = { messageItemBean ->
                createGroupAction(controller, shareMsgState, showShareDialog, messageItemBean)
            })
    }

    // The handler must get exactly one answer: cancel aborts the load and proceed continues it.
    // Both branches hide the dialog and drop the handler so it cannot be answered twice.
    if (showSslDialog.value) {
        CommonBottomDialog(
            title = LanguageUtils.getUiString(R.string.a_extracted_security_warning),
            subtitle = LanguageUtils.getUiString(R.string.a_the_security_certificate_for_this_site_is_not_trusted_do_you_want_to_continue),
            cancelText = LanguageUtils.getUiString(R.string.buttons_cancel),
            confirmText = LanguageUtils.getUiString(R.string.a_continue),
            onCancel = {
                sslHandlerState.value?.cancel()
                showSslDialog.value = false
                sslHandlerState.value = null
            },
            onConfirm = {
                sslHandlerState.value?.proceed()
                showSslDialog.value = false
                sslHandlerState.value = null
            }
        )
    }
}

/**
 * One entry of the more menu: an id and label, with an optional drawable resource or an optional
 * icon URL, both null by default.
 */
private data class WebMoreItemModel(
    val id: String,
    val text: String,
    val resId: Int? = null,
    val iconUrl: String? = null
)

/**
 * Every field is nullable with a null default, so an instance can be built with any of code, msg
 * or data missing.
 */
private data class WebMoreDappInfoResponse(
    val code: String? = null,
    val msg: String? = null,
    val data: WebMoreDappInfoData? = null
)

/**
 * Dapp details carried in the response's data field; any of id, name or logo may be null.
 */
private data class WebMoreDappInfoData(
    val dappId: String? = null,
    val name: String? = null,
    val logo: String? = null
)
