/*
 * Shows a toast with the localized message that the group status is abnormal.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun showGroupStatusAbnormal() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_group_status_is_abnormal))
}
