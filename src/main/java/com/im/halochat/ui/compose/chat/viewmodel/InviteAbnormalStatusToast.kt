/*
 * Shows a localized toast telling the user that the group's status is abnormal.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun inviteAbnormalStatusToast() {
  ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_group_status_is_abnormal))
}
