/*
 * Shows a network error toast, then runs the failure callback; no view model state is touched.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun failGroupDescription( fail: () -> Unit) {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    fail()
}
