/*
 * Shows the localized network-error toast; it needs no view model and keeps no state.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun showQuitGroupNetworkError() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
}
