/*
 * Shows the shared LoadingUtils indicator; loadSearchGroup calls it on Dispatchers.Main.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.utils.LoadingUtils

/**
 * 功能：显示加载.
 */
internal suspend fun showGroupLoading() {
    LoadingUtils.getInstance().showLoading()
}
