/*
 * Shows a toast with the localized network-error string, using the same resource as
 * inviteNetworkErrorToast.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

suspend fun inviteNetworkErrorToastRetry() {
    ToastUtil.show(
        LanguageUtils.getUiStringCommon(
            R.string.a_network_error
        )
    )
}
