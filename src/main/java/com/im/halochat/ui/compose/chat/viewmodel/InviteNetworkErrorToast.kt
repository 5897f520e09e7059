/*
 * Shows a localized network-error toast, with no view model receiver, unlike the Alt variant.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun inviteNetworkErrorToast() {
  ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
}
