/*
 * Pairs a chat id with the client message ids to delete.
 */
package com.im.halochat.sdk.bean

data class DeleteMessagesBean(val chat_id: String, val cli_msg_ids: MutableList<String>)
