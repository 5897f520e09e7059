/*
 * Shows a localized toast saying the invite link was sent.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun showInviteLinkSentToast() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.tips_inviteLinkSent))
}
