/*
 * On a failed name update, shows a network error toast before calling fail.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun failGroupName(fail : () -> Unit) {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    fail()
}
