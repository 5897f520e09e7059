package com.im.halochat.sdk.bean

/**
 * 聊天列表消息
 */
data class MessagesBean(
    val chat_id: String,
    val messages: List<MessageItemBean>
)
