package com.im.halochat.sdk.bean

/**
 * 消息在某人阅读时间
 */
data class MsgAtReadAtChanged(
    val chat_id: String,
    val message_id: String,
    val cli_msg_id: String,
    val user_id: String,
    val read_at: Long
)
