/*
 * Shows a localized network-error toast, then runs the caller's failure callback; the model is
 * left unchanged.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal suspend fun onGroupDescriptionUpdateFailed(
    fail: () -> Unit
) {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    fail()
}
