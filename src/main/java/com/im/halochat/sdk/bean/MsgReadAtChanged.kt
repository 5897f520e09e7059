/*
 * Immutable record that ties a chat message, named by two ids, to its read_at time.
 */
package com.im.halochat.sdk.bean

data class MsgReadAtChanged(
    val chat_id: String,
    val message_id: String,
    val cli_msg_id: String,
    val read_at: Long
)
