/*
 * Shows the shared network error toast with no callback or state change.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun showNetworkError() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
}
