/*
 * Shows a toast with the localized user-not-found message resolved through LanguageUtils.
 */
package com.im.halochat.ui.compose.navhost

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun showUserNotFoundToast() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_user_not_find))
}
