/*
 * Asks the current user's send helper to resend an edited message. When the result code is
 * non-zero, it shows a localized failure toast on the main thread.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reSendEditMessage(chatId: String, messageId: String) {
    val sendResult =
        AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.reSendEditMessage(
            chatId,
            messageId
        )
    if (sendResult.code != 0) {
        // The toast call is switched to the Main dispatcher, whatever dispatcher the caller runs
        // on.
        withContext(Dispatchers.Main) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_edit_fail))
        }
    }
}
