/*
 * Hides the loading indicator, then signals an absent account by passing null to the callback.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.im.halochat.utils.LoadingUtils

internal fun dismissLoadingAndNotifyNullAccount(callback: (AccountBean?) -> Unit) {
    LoadingUtils.instance.dismissLoading()
    callback(null)
}
