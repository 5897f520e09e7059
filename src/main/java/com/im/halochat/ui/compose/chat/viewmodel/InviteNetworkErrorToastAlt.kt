/*
 * Shows the same localized network-error toast as inviteNetworkErrorToast, but as a
 * GroupChatViewModel extension.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun GroupChatViewModel.inviteNetworkErrorToastAlt() {
  ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
}
