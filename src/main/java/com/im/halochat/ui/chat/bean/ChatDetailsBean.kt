/*
 * All five fields are required, non-null and read-only.
 */
package com.im.halochat.ui.chat.bean

data class ChatDetailsBean(
    val avatar: String,
    val chat_id: String,
    val expire_duration: Long,
    val name: String,
    val user_id: String
)
