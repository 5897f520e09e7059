/*
 * Closed set of intents for a web page's view model. They cover page events (URL, title, progress,
 * load finished) plus setup of dapp info, pool strategy and minimized state.
 */
package com.im.halochat.ui.compose.web

import com.im.halochat.base.IUiIntent
import com.im.halochat.utils.DappInfo
import com.im.halochat.utils.web.WebViewPoolStrategy

sealed class WebIntent : IUiIntent {

    data class UpdateUrl(val url: String) : WebIntent()

    data class UpdateTitle(val title: String) : WebIntent()

    data class UpdateProgress(val progress: Int) : WebIntent()

    object LoadFinished : WebIntent()

    data class Init(val dappInfo: DappInfo) : WebIntent()

    data class SetPoolStrategy(val strategy: WebViewPoolStrategy) : WebIntent()

    data class SetMinimized(val isMinimized: Boolean) : WebIntent()
}
