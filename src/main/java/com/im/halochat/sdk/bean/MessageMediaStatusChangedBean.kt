/*
 * Immutable triple of chat_id, cli_msg_id and an integer media_status, all required.
 */
package com.im.halochat.sdk.bean

data class MessageMediaStatusChangedBean(
    val chat_id: String,
    val cli_msg_id: String,
    val media_status: Int,
)
