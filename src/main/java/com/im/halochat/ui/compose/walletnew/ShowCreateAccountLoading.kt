/*
 * Shows the shared loading indicator; reencryptWalletAccount dismisses it on either outcome.
 */
package com.im.halochat.ui.compose.walletnew

import com.im.halochat.utils.LoadingUtils

fun showCreateAccountLoading() {
    LoadingUtils.getInstance().showLoading()
}
