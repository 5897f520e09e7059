/*
 * Holds an immutable snapshot of the web screen's state, which is replaced by modified copies.
 */
package com.im.halochat.ui.compose.web

import com.im.halochat.base.IUiState
import com.im.halochat.utils.DappInfo
import com.im.halochat.utils.web.WebViewPoolStrategy

/**
 * progress is the 0..1 bar fraction that is shown, and realProgress keeps the raw percentage.
 */
data class WebUiState(
    val dappInfo: DappInfo? = null,
    val webTitle: String = "",
    val progress: Float = 0f,
    val realProgress: Int = 0,
    val hasLoadedFirstPage: Boolean = false,
    val poolStrategy: WebViewPoolStrategy = WebViewPoolStrategy.CLEAR,
    val isMinimizedFlag: Boolean = false
) : IUiState
