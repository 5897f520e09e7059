/*
 * Ties an integer receipt status to a chat id and two message ids.
 */
package com.im.halochat.sdk.bean

data class ReceiptStatusBean(
    val chat_id: String,
    val cli_msg_id: String,
    val message_id: String,
    val receipt_status: Int
)
