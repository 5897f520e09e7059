/*
 * Shows the a_network_error string, localized through LanguageUtils, as a toast, and changes no
 * view model state.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

private suspend fun showRemoveFromContactsNetworkError() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
}
