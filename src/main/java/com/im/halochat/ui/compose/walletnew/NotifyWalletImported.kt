/*
 * Ends a successful import by hiding the loading indicator before the callback receives the
 * imported wallet.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.utils.LoadingUtils

/**
 * 导入成功后关闭 loading 并回调钱包（调用方需在主线程调用）
 */
internal suspend fun notifyWalletImported(
    callback: (WalletAccountBean) -> Unit,
    wallet: WalletAccountBean
) {
    LoadingUtils.getInstance().dismissLoading()
    callback(wallet)
}
