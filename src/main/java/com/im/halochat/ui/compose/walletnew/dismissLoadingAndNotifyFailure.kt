/*
 * On failure, hides the loading indicator before the callback receives null.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.im.halochat.utils.LoadingUtils

internal fun dismissLoadingAndNotifyFailure(callback: (SubAccountBean?) -> Unit) {
    LoadingUtils.instance.dismissLoading()
    callback(null)
}
