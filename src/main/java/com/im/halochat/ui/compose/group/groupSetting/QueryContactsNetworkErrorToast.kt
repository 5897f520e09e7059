/*
 * Shows a toast with the localized network-error string, the same text the invite error toasts
 * use.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

suspend fun queryContactsNetworkErrorToast() {
    ToastUtil.show(
        LanguageUtils.getUiStringCommon(
            R.string.a_network_error
        )
    )
}
