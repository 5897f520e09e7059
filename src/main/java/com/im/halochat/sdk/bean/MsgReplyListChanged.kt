/*
 * Ties a message to a list of reply strings; reply_list is reassignable and starts empty.
 */
package com.im.halochat.sdk.bean

data class MsgReplyListChanged(
    val chat_id: String,
    val message_id: String,
    val cli_msg_id: String,
    var reply_list: List<String> = mutableListOf()

)
