/*
 * Shows a toast with the localized join-group-failed message resolved through LanguageUtils.
 */
package com.im.halochat.ui.compose.navhost

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun showJoinGroupFailedToast() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_join_group_chat_failed))
}
