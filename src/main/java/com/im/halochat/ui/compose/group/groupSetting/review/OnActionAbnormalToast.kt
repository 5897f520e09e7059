/*
 * Shows a toast whose text LanguageUtils resolves from a common string resource, and changes no
 * view-model state.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

private suspend fun onActionAbnormalToast() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_group_status_is_abnormal))
}
