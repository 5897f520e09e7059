/*
 * Shows a toast with the localized common string a_wallet_failed.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun grabRedEnvelopeStep4() {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_failed))
}
