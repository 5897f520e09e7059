/*
 * Hides the loading indicator, then passes only the AccountBean half of the pair to the callback,
 * dropping the WalletAccountBean.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.utils.LoadingUtils

internal fun dismissLoadingAndNotifyAccount(callback: (AccountBean?) -> Unit, result: Pair<WalletAccountBean, AccountBean>) {
    LoadingUtils.instance.dismissLoading()
    callback(result.second)
}
