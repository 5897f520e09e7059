/*
 * Shows the a_failed_no_permission string as a toast, resolved through LanguageUtils, and changes
 * nothing else.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

private suspend fun showRemoveMembersNoPermissionToast() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_failed_no_permission))
}
