package com.im.halochat.sdk.bean

/**
 * 聊天会话列表: 会话更新消息状态数据模型
 */
data class MessageStatusChangedBean(
    val chat_id: String,
    val message_id: String,
    val cli_msg_id: String,
    val status: Int,
    var  send_completed_at: Long = 0 // 发送完成时间
)
