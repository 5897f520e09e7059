package com.im.halochat.sdk.im

import com.im.halochat.sdk.bean.BotSecLoginBean
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessagesBean
import com.im.halochat.sdk.bean.Session

private fun MessageManager.notifyOnLineMsgPush(
    messagesBean: MessagesBean,
    msg: MessageItemBean,
    bean: Session?,
    data: BotSecLoginBean?
) {
    // A null message id, name, title or avatar becomes an empty string, so the notification always
    // receives non-null text.
    handleChatNotification(
        messagesBean.chat_id,
        msg.message_id ?: "",
        bean?.name ?: "",
        data?.title ?: "",
        bean?.avatar ?: ""
    )
}
