/*
 * Shows the shared loading indicator, which the dismiss helpers in this package hide again.
 */
package com.im.halochat.ui.compose.walletnew

import com.im.halochat.utils.LoadingUtils

internal fun showWalletLoading() {
    LoadingUtils.instance.showLoading()
}
