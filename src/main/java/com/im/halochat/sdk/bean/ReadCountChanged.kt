package com.im.halochat.sdk.bean

/**
 * 阅读数变化
 */
data class ReadCountChanged(
    val chat_id: String,
    val message_id: String,
    val cli_msg_id: String,
    val read_count: Int,
    val total_count: Int
)
