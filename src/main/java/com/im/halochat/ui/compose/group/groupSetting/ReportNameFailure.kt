/*
 * Shows the network-error toast, then runs the caller's failure callback after a name update.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

private fun reportNameFailure(fail: () -> Unit) {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    fail()
}
