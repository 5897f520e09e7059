/*
 * Reports the generic network-error login failure, then calls the callback with false.
 */
package com.im.halochat.ui.login.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils

internal fun LoginViewModel.reportWalletSignatureNetworkError(callBack: (Boolean) -> Unit) {
    onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
    callBack(false)
}
