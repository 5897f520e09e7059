/*
 * Shows a network-error toast in the current UI language, then runs the caller's failure callback.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun updateGroupDescriptionFail(fail: () -> Unit) {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    fail.invoke()
}
