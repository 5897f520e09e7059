/*
 * Shows a toast with the localized no-permission failure text and returns nothing to the caller.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun showNoPermissionToast() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_failed_no_permission))
}
