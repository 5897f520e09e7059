/*
 * Describes one message from a chat history and converts it into a MessageItemBean for a given
 * chat, with the sender becoming the owner and every converted message marked status 203.
 */
package com.im.halochat.sdk.bean

data class ChatHistoryMessage(
    val payload_type: Int,
    val payload: String = "",
    //发送者ID
    val user_id: String,
    // 发送时间
    val created_at: Long,
    // 本地生成的消息ID
    val cli_msg_id: String = ""
) {
    fun toMessageItemBean(chatId: String = ""): MessageItemBean {
        return MessageItemBean(
            cli_msg_id = cli_msg_id,
            payload_type = payload_type,
            payload = payload,
            created_at = created_at,
            owner_id = user_id,  // 设置所有者ID为消息发送者的ID
            status = 203,
            chat_id = chatId
        )
    }
}
