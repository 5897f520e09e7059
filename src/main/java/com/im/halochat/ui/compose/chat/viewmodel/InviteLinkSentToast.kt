/*
 * Shows a localized toast confirming that an invite link has been sent.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun inviteLinkSentToast() {
  ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.tips_inviteLinkSent))
}
