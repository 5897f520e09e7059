/*
 * Hides the loading indicator before handing the callback the sub-account, which may itself be
 * null.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.im.halochat.utils.LoadingUtils

internal fun dismissLoadingAndNotifySubAccount(callback: (SubAccountBean?) -> Unit, result: SubAccountBean?) {
    LoadingUtils.instance.dismissLoading()
    callback(result)
}
