/*
 * Shows a toast with the common localized wallet-failure text from LanguageUtils.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun showWalletFailedToast() {
    ToastUtil.show(
        LanguageUtils.getUiStringCommon(
            R.string.a_wallet_failed
        )
    )
}
