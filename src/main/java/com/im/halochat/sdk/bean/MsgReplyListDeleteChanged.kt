/*
 * Ties a message to child_cli_msg_id strings; the list is reassignable and starts empty.
 */
package com.im.halochat.sdk.bean

data class MsgReplyListDeleteChanged(
    val chat_id: String,
    val message_id: String,
    val cli_msg_id: String,
    var child_cli_msg_id: List<String> = mutableListOf()

)
