/*
 * Shows the localized a_network_error string as a toast, taking no arguments and changing no
 * state.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

private suspend fun showQuitNetworkErrorToast() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
}
