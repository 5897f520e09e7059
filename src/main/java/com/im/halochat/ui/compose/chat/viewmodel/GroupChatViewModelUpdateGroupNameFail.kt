/*
 * Reports a failed group rename as a network-error toast, then invokes the supplied failure
 * callback.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun updateGroupNameFail(fail: () -> Unit) {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    fail.invoke()
}
