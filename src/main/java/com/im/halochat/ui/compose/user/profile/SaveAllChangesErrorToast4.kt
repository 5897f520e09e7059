/*
 * Same as saveAllChangesErrorToast2: a toast with the localized save-error string.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun saveAllChangesErrorToast4() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_new_user_save_error))
}
