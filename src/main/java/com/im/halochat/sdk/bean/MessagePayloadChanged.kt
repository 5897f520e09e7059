/*
 * Carries a chat's client message id with its replacement payload string.
 */
package com.im.halochat.sdk.bean

data class MessagePayloadChanged(
    val chat_id: String,
    val cli_msg_id: String,
    val new_payload: String //新内容
)
