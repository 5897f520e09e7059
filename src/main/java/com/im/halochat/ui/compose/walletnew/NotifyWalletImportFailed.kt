/*
 * Ends a failed import by hiding the loading indicator first, then passing null to the callback.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.utils.LoadingUtils

/**
 * 导入失败后关闭 loading 并回调 null（调用方需在主线程调用）
 */
internal suspend fun notifyWalletImportFailed(callback: (WalletAccountBean?) -> Unit) {
    LoadingUtils.getInstance().dismissLoading()
    callback(null)
}
