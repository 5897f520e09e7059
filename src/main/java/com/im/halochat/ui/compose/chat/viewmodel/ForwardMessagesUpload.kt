/*
 * Uploads the selected messages as one file and builds a history summary around the returned file
 * id. It then sends that summary to each target chat in its own coroutine through
 * ForwardMessagesSend. Nothing is sent when the upload gives no file id, and every chat shares one
 * msgAction.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ChatHistoryBean
import com.im.halochat.sdk.bean.ChatHistoryMessage
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ForwardMessagesUpload(
    private val accountHelper: AccountHelper,
    private val contentMessages: List<ChatHistoryMessage>,
    private val messages: List<MessageItemBean>,
    private val chatIds: Set<String>,
    private val msgExt: String?,
    private val viewModel: BaseChatViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val reqResult = accountHelper.messageManager.putMultiSelectedMessages(contentMessages)
        val fileId = reqResult.data?.file_id
        if (fileId == null) return

        // Preview holds the first three messages; nested chat histories (type 8) are sent without payload
        val firstMessages = mutableListOf<ChatHistoryMessage>()
        // Fewer than three content messages give a shorter preview, because getOrNull skips
        // missing indices.
        for (i in 0 until 3) {
            val message = contentMessages.getOrNull(i) ?: continue
            firstMessages.add(
                if (message.payload_type == 8) {
                    message.copy(payload = "")
                } else {
                    message
                }
            )
        }

        // message_count is taken from messages, while the preview is built from contentMessages.
        val historyBean = ChatHistoryBean(
            message_count = messages.size,
            preview_messages = firstMessages,
            file_id = fileId
        )

        // The encrypted flag defaults to true when unset, which gives msgAction 2; a stored false
        // gives 1.
        val msgAction = if (LocalDataHelper.getInstance(Constance.context).getBoolean("encrypted", true)) {
            2
        } else {
            1
        }

        for (strChatId in chatIds) {
            // Each send runs independently in the caller's scope, so invoke returns before the
            // sends finish.
            scope.launch {
                ForwardMessagesSend(accountHelper, historyBean, strChatId, msgAction, msgExt, viewModel).invoke()
            }
        }
    }
}
