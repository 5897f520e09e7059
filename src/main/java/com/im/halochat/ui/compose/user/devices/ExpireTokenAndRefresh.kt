/*
 * Wraps the view model's token-expiry update in a loading spinner, dismissing the dialog only on
 * success.
 */
package com.im.halochat.ui.compose.user.devices

import com.im.halochat.utils.LoadingUtils

internal suspend fun expireTokenAndRefresh(
    viewModel: DevicesViewModel,
    timeToExpireToken: Long,
    dismissDialog: () -> Unit,
) {
    LoadingUtils.getInstance().showLoading()
    try {
        val sucess = viewModel.setExpireTokenAndRefresh(timeToExpireToken)
        if (sucess) { // 关闭弹窗
            dismissDialog.invoke()
        }
    } finally {
        // Sits in finally so the spinner closes even when the call throws.
        LoadingUtils.getInstance().dismissLoading()
    }
}
