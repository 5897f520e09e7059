/*
 * Shows the localized save-error toast on whatever thread the caller is using.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

// 失败提示toast
fun saveAllChangesErrorToast2() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_new_user_save_error))
}
