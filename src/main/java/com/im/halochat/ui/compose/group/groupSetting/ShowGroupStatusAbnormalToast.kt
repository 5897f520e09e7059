/*
 * Shows a toast with the localized string for an abnormal group status, which is looked up through
 * LanguageUtils.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

suspend fun showGroupStatusAbnormalToast() {
    ToastUtil.show(
        LanguageUtils.getUiStringCommon(
            R.string.a_extracted_group_status_is_abnormal
        )
    )
}
