/*
 * Starts a voice file's automatic download, taking the chat id from the message and suspending
 * until autoDownloadVoiceFile returns.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.sdk.bean.MessageItemBean

suspend fun voiceAutoDownloadAction(
    messageId: String,
    fileId: String,
    msg: MessageItemBean,
) {
    autoDownloadVoiceFile(messageId = messageId, fileId = fileId, chatId = msg.chat_id)
}
