/*
 * Sends one serialized chat-history bundle to a single chat. If extra text was supplied, it then
 * adds that text to the view model's list for the same chat as a sent message.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ChatHistoryBean
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.GsonTools

internal class ForwardMessagesSend(
    private val accountHelper: AccountHelper,
    private val historyBean: ChatHistoryBean,
    private val chatId: String,
    private val msgAction: Int,
    private val msgExt: String?,
    private val viewModel: BaseChatViewModel,
) {
    suspend operator fun invoke() {
        accountHelper.sendMessageHelper.sendChatMsg(
            GsonTools.toJson(historyBean),
            8,
            chatId, chatId,
            atList = arrayListOf(),
            linkMsgId = "", msgAction = msgAction
        )

        // A null or empty msgExt skips the follow-up; otherwise the text goes through buildPayLoad
        // with an empty list and payload_type 1.
        if (!msgExt.isNullOrEmpty()) {
            val messageItemBean = MessageItemBean().apply {
                payload = GsonTools.toJson(viewModel.buildPayLoad(msgExt, emptyList()))
                payload_type = 1
            }
            viewModel.addMessage(chatId, messageItemBean, isSend = true)
        }
    }
}
