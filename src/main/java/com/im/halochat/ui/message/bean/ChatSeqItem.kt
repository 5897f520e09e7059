/*
 * Pairs a chat id with a Long sequence number and an Int type.
 */
package com.im.halochat.ui.message.bean

data class ChatSeqItem(
    val chat_id: String,
    val sequence: Long,
    val type: Int
)
