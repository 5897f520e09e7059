/*
 * Groups the emoji reactions on one message, identified by chat and ids.
 */
package com.im.halochat.sdk.bean

data class MessageReaction(
    val chat_id: String,
    val message_id: String,
    val cli_msg_id: String,
    val reactions: List<EmojiReaction>
)
