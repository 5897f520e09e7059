/*
 * Resends a message through the current user's send helper, keyed by the message's client id. When
 * the result code is non-zero, it shows a localized failure toast on the main thread.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reSendMessage(chatId: String, msg: MessageItemBean) {
    // A null cli_msg_id becomes an empty id, which is still passed on to the helper.
    val messageId = msg.cli_msg_id.orEmpty()
    val sendResult =
        AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.reSendMessage(
            chatId,
            messageId
        )
    if (sendResult.code != 0) {
        withContext(Dispatchers.Main) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_resend_fail))
        }
    }
}
