/*
 * Shows a toast with the localized a_network_error string from LanguageUtils.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun showNetworkError() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
}
